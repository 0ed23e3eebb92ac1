/*
 * Serves MRAID creatives as banners. load reads a URL from the request parameters and hands it to
 * an MraidAdapter. The adapter calls back into this class: loadWithInfo with the content and its
 * width and height, or onLoadFailed. loadWithInfo keeps the content and height and rejects
 * creatives larger than InterstitialConfig's maximum size. Otherwise it creates and loads an
 * MRAIDView, which getView returns.
 */
package com.appodeal.ads.banner;

import android.app.Activity;
import android.util.Pair;
import android.view.ViewGroup;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.AdController;
import com.appodeal.ads.AdNetworkBase;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialConfig;
import com.appodeal.ads.networks.MraidAdapter;

import org.json.JSONException;
import org.nexage.sourcekit.mraid.MRAIDView;

public class MraidBanner extends AdNetworkBase implements MraidAdapter.MraidListener {
    private static AdController instance;
    private MRAIDView mraidView;

    public static AdController getInstance(String name, String[] requiredClasses) {
        if (instance == null) {
            MraidBanner network = null;
            if (AdUtils.isAvailable(requiredClasses)) {
                network = new MraidBanner();
            }
            instance = new AdController(name, network);
        }
        return instance;
    }

    @Override
    public void load(Activity activity, int position, int requestId) throws JSONException {
        createAdapter(position, requestId, InterstitialConfig.requests.get(position).params.getString(NativeBridge.spu(""))).load();
    }

    /**
     * Builds the adapter with this instance as its listener; load calls load on it immediately.
     */
    MraidAdapter createAdapter(int position, int requestId, String url) {
        return new MraidAdapter(this, position, requestId, url);
    }

    @Override
    public void loadWithInfo(Pair<String, Pair<Integer, Integer>> pair, int position, int requestId) {
        try {
            this.adContent = pair.first;
            int width = pair.second.first.intValue();
            // The height is stored before the size check, so it holds the creative's height even
            // when the ad is rejected.
            this.height = pair.second.second.intValue();
            // Reject creatives that do not fit into the allowed banner size
            if (width > InterstitialConfig.getMaxWidth() || this.height > InterstitialConfig.getMaxHeight()) {
                InterstitialConfig.getInstance().onFailed(position, requestId, instance);
                return;
            }
            this.mraidView = createMraidView(Appodeal.d_3, instance, position, requestId, null, 0L, width, this.height, true);
            this.mraidView.load();
        } catch (Exception e) {
            Appodeal.logException(e);
            InterstitialConfig.getInstance().onFailed(position, requestId, instance);
        }
    }

    @Override
    public void onLoadFailed(int position, int requestId) {
        InterstitialConfig.getInstance().onFailed(position, requestId, instance);
    }

    @Override
    public ViewGroup getView() {
        return this.mraidView;
    }

    @Override
    public void destroy() {
        if (this.mraidView != null) {
            this.mraidView.destroy();
            this.mraidView = null;
        }
    }
}
