/*
 * Loads a server-delivered MRAID interstitial ad and shows it inside an InterstitialActivity.
 * getInstance lazily builds one shared AdNetworkHolder, and every load result and show event is
 * reported against it. load reads the request parameters for a position from RewardedConfig and
 * starts a ServerAdRequest that calls back into onLoaded or onFailed. onLoaded fills a markup
 * template and creates the MRAIDInterstitial that showInActivity later binds to the activity, so a
 * successful onLoaded must come before showInActivity.
 */
package com.appodeal.ads.interstitial;

import android.app.Activity;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.ActivityTracker;
import com.appodeal.ads.AdBase;
import com.appodeal.ads.AdNetworkHolder;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialActivity;
import com.appodeal.ads.RewardedConfig;
import com.appodeal.ads.networks.ServerAdRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.nexage.sourcekit.mraid.MRAIDInterstitial;

public class ServerMraidInterstitial extends AdBase implements ServerAdRequest.Callback {

    /**
     * Created once by getInstance and passed with every load-failure and shown report.
     */
    private static AdNetworkHolder sharedInstance;
    private MRAIDInterstitial mraidInterstitial;
    private InterstitialActivity interstitialActivity;

    // Substitutes the ad values into the markup template.
    private String fillTemplate(String html, String textAll, String secondArrayJson, String firstArrayJson) {
        // The order of replacements matters: later replacements scan any text inserted earlier,
        // while the html inserted last is never rescanned for placeholders.
        return NativeBridge.spu("").replace(NativeBridge.spu(""), secondArrayJson).replace(NativeBridge.spu(""), firstArrayJson).replace(NativeBridge.spu(""), textAll).replace(NativeBridge.spu(""), html);
    }

    public static AdNetworkHolder getInstance(String name, String[] requiredClassses) {
        if (sharedInstance == null) {
            AdBase adBase = null;
            // When the required classes are unavailable, the holder is still created, but it wraps
            // a null AdBase.
            if (AdUtils.isAvailable(requiredClassses)) {
                adBase = new ServerMraidInterstitial();
            }
            sharedInstance = new AdNetworkHolder(name, getRequirements(), adBase);
        }
        return sharedInstance;
    }

    private static String[] getRequirements() {
        return new String[0];
    }

    ServerAdRequest createAd(Activity activity, int position, int requestId, String html, String textAll, int width, int height, float whiteLabelHeight, String extraText, String extraData) {
        // The literal 1 and the trailing 0 are the same for every request made by this class; only
        // the per-ad values vary.
        return new ServerAdRequest(activity, this, position, requestId, html, 1, textAll, width, height, whiteLabelHeight, extraText, extraData, 0);
    }

    @Override
    public void onFailed(int position, int requestId) {
        RewardedConfig.getInstance().onLoadFailed(position, requestId, sharedInstance);
    }

    @Override
    public void show(final Activity activity, final int position) {
       AdUtils.showInterstitialActivity(activity, sharedInstance, position);
    }

    @Override
    public void load(Activity activity, int position, int requestId) throws JSONException {
        // A missing key read with getString or getInt throws JSONException out of load, while
        // optString and optDouble fall back to an empty string and 0.0.
        String html = RewardedConfig.requests.get(position).params.getString(NativeBridge.spu(""));
        String textAll = RewardedConfig.requests.get(position).params.optString(NativeBridge.spu(""));
        String extraText = RewardedConfig.requests.get(position).params.getString(NativeBridge.spu(""));
        String extraData = RewardedConfig.requests.get(position).params.getString(NativeBridge.spu(""));
        int width = RewardedConfig.requests.get(position).params.getInt(NativeBridge.spu(""));
        int height = RewardedConfig.requests.get(position).params.getInt(NativeBridge.spu(""));
        float whiteLabelHeight = (float) RewardedConfig.requests.get(position).params.optDouble(NativeBridge.spu(""), 0.0d);
        ServerAdRequest ad = createAd(activity, position, requestId, html, textAll, width, height, whiteLabelHeight, extraText, extraData);
        // The request later reports back through onLoaded or onFailed on this same object.
        ad.start();
    }

   @Override
   public void showInActivity(InterstitialActivity activity, int position) {
      // Kept so getActivity can return it until clearActivity drops it.
      interstitialActivity = activity;
      interstitialActivity.setMraidInterstitial(mraidInterstitial);
      ActivityTracker.track(activity);
      // Uses the MRAIDInterstitial from the most recent successful onLoaded, and shows it before
      // the shown event is reported.
      mraidInterstitial.show(activity);
      RewardedConfig.getInstance().onShown(position, sharedInstance);
   }

   @Override
   public void onLoaded(JSONObject jObject, int position, int requestId, int requestedCount) {
      try {
         String html = jObject.getString(NativeBridge.spu(""));
         // Empty markup counts as a load failure, so no MRAIDInterstitial is created for it.
         if (html.isEmpty()) {
            RewardedConfig.getInstance().onLoadFailed(position, requestId, sharedInstance);
            return;
         }
         int width = jObject.getInt(NativeBridge.spu(""));
         int height = jObject.getInt(NativeBridge.spu(""));
         String textAll = jObject.getString(NativeBridge.spu(""));
         // Both arrays are optional; when one is absent, its default string is substituted into
         // the template.
         JSONArray jsonArray = jObject.optJSONArray(NativeBridge.spu(""));
         String firstArrayJson = NativeBridge.spu("");
         if (jsonArray != null) {
            firstArrayJson = jsonArray.toString();
         }
         jsonArray = jObject.optJSONArray(NativeBridge.spu(""));
         String secondArrayJson = NativeBridge.spu("");
         if (jsonArray != null) {
            secondArrayJson = jsonArray.toString();
         }
         // The filled template is stored in the inherited adContent field before
         // createMraidInterstitial runs.
         adContent = fillTemplate(html, textAll, secondArrayJson, firstArrayJson);
         mraidInterstitial = createMraidInterstitial(Appodeal.d_3, sharedInstance, position, requestId, null, 0L, width, height, true);
      } catch (JSONException e) {
         Appodeal.logException(e);
         RewardedConfig.getInstance().onLoadFailed(position, requestId, sharedInstance);
      }
   }

   @Override
   public void clearActivity() {
      // Releases the activity reference held since showInActivity.
      if (interstitialActivity != null) {
         interstitialActivity = null;
      }
   }

   @Override
   public InterstitialActivity getActivity() {
      return interstitialActivity;
   }
}
