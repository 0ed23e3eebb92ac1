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

    public static AdController getInstance(String str, String[] strArr) {
        if (instance == null) {
            MraidBanner network = null;
            if (AdUtils.isAvailable(strArr)) {
                network = new MraidBanner();
            }
            instance = new AdController(str, network);
        }
        return instance;
    }

    @Override
    public void load(Activity activity, int i, int i2) throws JSONException {
        createAdapter(i, i2, InterstitialConfig.requests.get(i).params.getString(NativeBridge.spu(""))).load();
    }

    MraidAdapter createAdapter(int i, int i2, String str) {
        return new MraidAdapter(this, i, i2, str);
    }

    @Override
    public void loadWithInfo(Pair<String, Pair<Integer, Integer>> pair, int i, int i2) {
        try {
            this.adContent = pair.first;
            int intValue = pair.second.first.intValue();
            this.height = pair.second.second.intValue();
            // Reject creatives that do not fit into the allowed banner size
            if (intValue > InterstitialConfig.getMaxWidth() || this.height > InterstitialConfig.getMaxHeight()) {
                InterstitialConfig.getInstance().onFailed(i, i2, instance);
                return;
            }
            this.mraidView = createMraidView(Appodeal.d_3, instance, i, i2, null, 0L, intValue, this.height, true);
            this.mraidView.load();
        } catch (Exception e) {
            Appodeal.logException(e);
            InterstitialConfig.getInstance().onFailed(i, i2, instance);
        }
    }

    @Override
    public void onLoadFailed(int i, int i2) {
        InterstitialConfig.getInstance().onFailed(i, i2, instance);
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
