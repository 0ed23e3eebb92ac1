/*
 * Controller state for an ad type whose requests sit in a static list by index, each holding its
 * network set, the holders that loaded or failed, and event flags. Adapter callbacks reach the
 * lazily created instance and update the request at the index they pass. The static debug helpers
 * act on those lists: they show one loaded holder, retry one failed holder, or run AdLoader again
 * with a price floor and store its result on the request.
 */
package com.appodeal.ads;

import android.app.Activity;

import com.appodeal.ads.d.g;
import com.appodeal.ads.d.h;
import com.appodeal.ads.request.AdInfo;
import com.appodeal.ads.request.AdLoader;
import com.appodeal.ads.request.LoadException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class RewardedConfig {

    public static boolean enabled;

    // interstitial requests by index; each keeps what its networks reported
    public static final List<Request> requests = new ArrayList<>();
    private static RewardedConfig instance;
    // the last show could not be done
    public boolean showFailed;

    public static class Request {
        public JSONObject params;
        public g networks;
        // networks that loaded, and networks that failed
        public List<AdNetworkHolder> primaryList = new ArrayList<>();
        public List<AdNetworkHolder> secondaryList = new ArrayList<>();
        public boolean debugShown;
        public int segmentId;
        public boolean shown;
        public boolean clicked;
        public boolean closed;
        // what the auction last gave
        public AdInfo ad;

        public Request(JSONObject params, g networks) {
            this.params = params;
            this.networks = networks;
        }

        // forgets what the networks reported
        public void reset() {
            primaryList.clear();
            secondaryList.clear();
            // Leaves segmentId, debugShown and ad as they were; only the two lists and the three
            // event flags start over.
            shown = clicked = closed = false;
        }
    }

    public static RewardedConfig getInstance() {
        if (instance == null) {
            instance = new RewardedConfig();
        }
        return instance;
    }

    public void onLoaded(int adIndex, int type, AdNetworkHolder holder) {
        requests.get(adIndex).primaryList.add(holder);
    }

    public void onLoadFailed(int adIndex, int type, AdNetworkHolder holder) {
        requests.get(adIndex).secondaryList.add(holder);
    }

    public void onShown(int adIndex, AdNetworkHolder holder) {
        requests.get(adIndex).shown = true;
        // A successful show clears the failure flag that onShowFailed sets, and that flag is
        // shared by every request, not kept per request.
        showFailed = false;
    }

    public void onClicked(int adIndex, AdNetworkHolder holder) {
        requests.get(adIndex).clicked = true;
    }

    public void onClosed(int adIndex, AdNetworkHolder holder) {
        requests.get(adIndex).closed = true;
    }

    public void onShowFailed(boolean showFailed) {
        this.showFailed = showFailed;
    }

    // shows the ad of a network that loaded for the request
    public static void showDebugItem(int item, boolean debug, int adIndex) {
        requests.get(adIndex).primaryList.get(item).getAdapter().show((Activity) Appodeal.d_3, adIndex);
    }

    // loads a network that failed for the request once more
    public static void loadDebugItem(int item, boolean debug, int adIndex) {
        // The holder leaves the failed list before the load; if load throws JSONException it is
        // added back at the end, so with failed holders [A, B, C] a failed retry of item 0 leaves
        // [B, C, A] and later indices shift.
        AdNetworkHolder holder = requests.get(adIndex).secondaryList.remove(item);
        try {
            holder.getAdapter().load((Activity) Appodeal.d_3, adIndex, 0);
        } catch (JSONException e) {
            Appodeal.a(e);
            getInstance().onLoadFailed(adIndex, 0, holder);
        }
    }

    // asks the auction again for the request's networks, with a price floor
    public static void loadWithPrice(final int adIndex, double price) {
        // onFinished stores the auction's AdInfo on the request at the index the loader reports,
        // replacing any earlier result; a failure is only logged and leaves ad as it was.
        new AdLoader(Appodeal.d_3, 3, adIndex, requests.get(adIndex).networks, new AdLoader.LoadCallback() {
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
