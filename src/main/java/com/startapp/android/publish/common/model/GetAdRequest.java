/*
 * An ad request for one placement that adds its own parameters after those of BaseRequest: the
 * placement, the engInclude flag, and the excluded package names when they are set.
 */
package com.startapp.android.publish.common.model;

import android.text.TextUtils;

import app.bootstrap.NativeBridge;

import com.startapp.android.publish.common.BaseRequest;

import java.util.List;
import java.util.Set;

public class GetAdRequest extends BaseRequest {

    private final AdPreferences.Placement placement;
    /**
     * Sent as true unless setEngInclude changes it.
     */
    private boolean engInclude = true;
    private Set<String> packageExclude;

    public GetAdRequest(AdPreferences.Placement placement) {
        this.placement = placement;
    }

    public void setEngInclude(boolean engInclude) {
        this.engInclude = engInclude;
    }

    public void setPackageExclude(Set<String> packageExclude) {
        this.packageExclude = packageExclude;
    }

    @Override
    protected void fillParams(List<Object[]> params) {
        super.fillParams(params);
        params.add(new Object[]{NativeBridge.spu(""), placement});
        params.add(new Object[]{NativeBridge.spu(""), engInclude});
        if (packageExclude != null) {
            // The names are joined into one string with a separator from NativeBridge; an empty
            // set is still sent, as an empty string.
            params.add(new Object[]{NativeBridge.spu(""), TextUtils.join(NativeBridge.spu(""), packageExclude)});
        }
    }
}
