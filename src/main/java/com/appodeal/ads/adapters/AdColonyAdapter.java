package com.appodeal.ads.adapters;

import android.app.Activity;

import decoder.StringDecoder;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.BaseAdapter;
import com.appodeal.ads.VideoConfig;
import com.appodeal.ads.networks.AdColonyNetwork;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class AdColonyAdapter extends BaseAdapter {
    private static AdNetwork sharedAdapter;

    AdColonyInterstitial interstitial;

    public static HashSet<String> loadedIds = new HashSet<String>();

    @Override
    public String getVersion() {
        return AdColonyNetwork.getVersion();
    }

    @Override
    public boolean isActive() {
        return AdColonyNetwork.active;
    }

    @Override
    public void setActive(boolean active) {
        AdColonyNetwork.active = active;
    }


    public static AdNetwork getInstance(String name, String[] required) {
        if (sharedAdapter == null) {
            BaseAdapter adapter = null;
            if (AdUtils.isSupported(required)) {
                adapter = new com.appodeal.ads.adapters.AdColonyAdapter();
                adapter.setName(name);
            }
            sharedAdapter = new AdNetwork(name, getRequiredKeys(), adapter);
        }
        return sharedAdapter;
    }

    private static String[] getRequiredKeys() {
        return new String[]{StringDecoder.decode(""),
                StringDecoder.decode("")};
    }

    @Override
    public void show(final Activity activity, int i) {
        if (!interstitial.isExpired()) {
            interstitial.show();
        } else {
            VideoConfig.getInstance().onShowFailed(true);
        }
    }

    @Override
    public void load(Activity activity, final int i, final int requestCode) throws JSONException {
        final String slotId = VideoConfig.networkConfigs.get(i).json.getString(StringDecoder.decode(""));
        final JSONObject options = VideoConfig.networkConfigs.get(i).json.getJSONObject(StringDecoder.decode(""));
        AdColonyNetwork.configure(activity, VideoConfig.networkConfigs.get(i).json.getString(StringDecoder.decode("")),
                VideoConfig.networkConfigs.get(i).json.getString(StringDecoder.decode("")), options, slotId);
        AdColonyAdOptions request = AdColonyNetwork.createAdOptions(activity);

        AdColonyListener listener = new AdColonyListener(sharedAdapter, i, requestCode);

        AdColony.setRewardListener(listener);
        AdColony.requestInterstitial(slotId, listener, request);
    }
}
