/*
 * An Ad that holds the ad details list from the platform and an optional ad-information override.
 */
package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adinformation.AdInformation;
import com.startapp.android.publish.common.model.AdDetails;

import java.util.List;

/**
 * An ad made of the ads details that the ad platform sent.
 */
public class JsonAd extends Ad {

    /**
     * Stays null until set. StartAppAd.showAd refuses to show when the list is null or empty.
     */
    private List<AdDetails> adsDetails;
    private AdInformation adInfoOverride;

    public JsonAd(Context context) {
        super(context);
    }

    public void setAdsDetails(List<AdDetails> adsDetails) {
        this.adsDetails = adsDetails;
    }

    public List<AdDetails> getAdsDetails() {
        return adsDetails;
    }

    public void setAdInfoOverride(AdInformation adInfoOverride) {
        this.adInfoOverride = adInfoOverride;
    }
}
