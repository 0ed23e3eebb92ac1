package com.appodeal.ads;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;

import com.appodeal.ads.d.g;
import com.appodeal.ads.d.h;
import com.appodeal.ads.request.AdInfo;
import com.appodeal.ads.request.AdLoader;
import com.appodeal.ads.request.LoadException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class InterstitialConfig {

    public static boolean enabled;

    // banner requests by index; each keeps what its networks reported
    public static final List<Request> requests = new ArrayList<>();
    // 728x90 banners where the screen is large enough, and smart banners for Google
    public static boolean tabletBanners;
    public static boolean smartBanners;
    private static InterstitialConfig instance;

    public static class Request {
        public JSONObject params;
        public g waterfall;
        // networks that loaded, and networks that failed
        public List<AdController> loadedAds = new ArrayList<>();
        public List<AdController> failedAds = new ArrayList<>();
        public boolean debugListShown;
        // the loaded banner and its height in dp
        public ViewGroup view;
        public int height;
        public boolean clicked;
        // what the auction last gave
        public AdInfo ad;

        public Request(JSONObject params, g waterfall) {
            this.params = params;
            this.waterfall = waterfall;
        }
    }

    // where and how a banner is put on the screen
    public static class DisplayOptions {
        public int gravity = Gravity.BOTTOM;
    }

    public static InterstitialConfig getInstance() {
        if (instance == null) {
            instance = new InterstitialConfig();
        }
        return instance;
    }

    // the largest banner that may be shown, in dp
    public static int getMaxWidth() {
        // 728x90 on tablets, otherwise 320x50.
        return tabletBanners ? 728 : 320;
    }

    public static int getMaxHeight() {
        return tabletBanners ? 90 : 50;
    }

    /**
     * adIndex must be in range. Each load is appended, but view and height are overwritten, so the
     * last network to load wins.
     */
    public void onLoaded(int adIndex, int type, AdController adController) {
        Request request = requests.get(adIndex);
        request.loadedAds.add(adController);
        request.view = adController.getNetwork().getView();
        request.height = adController.getNetwork().getHeight();
    }

    /**
     * Only appends; view and height keep what the last load set.
     */
    public void onFailed(int adIndex, int type, AdController adController) {
        requests.get(adIndex).failedAds.add(adController);
    }

    public void onClicked(int adIndex, AdController adController) {
        requests.get(adIndex).clicked = true;
    }

    // shows the banner of a network that loaded for the request
    public static void showNetwork(int item, boolean debug, int adIndex) {
        // Both indexes must be in range, and Appodeal.d_3 must be an Activity or the cast throws.
        // debug has no effect.
        AdController adController = requests.get(adIndex).loadedAds.get(item);
        adController.getNetwork().show((Activity) Appodeal.d_3, adController, adIndex, new DisplayOptions(), false, null);
    }

    // loads a network that failed for the request once more
    public static void loadNetwork(int item, boolean debug, int adIndex) {
        // The network is taken out of failedAds before loading. If load throws JSONException,
        // onFailed adds it back at the end of the list, so indexes shift.
        AdController adController = requests.get(adIndex).failedAds.remove(item);
        try {
            adController.getNetwork().load((Activity) Appodeal.d_3, adIndex, 0);
        } catch (JSONException e) {
            Appodeal.a(e);
            getInstance().onFailed(adIndex, 0, adController);
        }
    }

    // asks the auction again for the request's networks, with a price floor
    public static void requestAd(final int adIndex, Double price) {
        // onFinished writes to the index it is handed, which need not be adIndex. A failure is
        // only logged and leaves the request's previous ad.
        new AdLoader(Appodeal.d_3, 1, adIndex, requests.get(adIndex).waterfall, new AdLoader.LoadCallback() {
            @Override
            public void onBidReady(com.appodeal.ads.d.c response) {
            }

            @Override
            public void onFailed(LoadException ex) {
                Appodeal.a(ex);
            }

            @Override
            public void onFinished(int placement, AdInfo ad, h tracker) {
                requests.get(placement).ad = ad;
            }
        }, price, Config.appToken, false).start();
    }
}
