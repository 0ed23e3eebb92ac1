/*
 * Adapts the Appnext native SDK to the ad framework. getInstance builds one shared
 * AdNetworkWrapper, and attaches an adapter only when the requirement check passes. loadAds
 * creates an AppnextAPI for the placement read from the request's config, sets a creative type
 * chosen by Native.nativeAdType, and asks for requiredNumber ads. The listener from
 * createAdListener wraps each returned AppnextAd in an AppnextAdWrapper, appends it to loadedAds,
 * and reports success or failure to the controller. Each wrapper sends click and impression
 * tracking back to the same AppnextAPI that loaded it.
 */
package com.appodeal.ads.native_ad;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.view.View;

import decoder.StringDecoder;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.appnext.appnextsdk.API.AppnextAd;
import com.appnext.appnextsdk.API.AppnextAdRequest;
import com.appodeal.ads.Native;
import com.appodeal.ads.NativeAdBase;
import com.appodeal.ads.AdNetworkWrapper;
import com.appodeal.ads.AdNetworkAdapter;
import com.appodeal.ads.AdUtils;

import java.util.ArrayList;

public class AppnextNativeNetwork extends AdNetworkAdapter {

    /**
     * Set once by getInstance and read by every wrapper and listener, so getInstance must run
     * before any ad asks for its provider name.
     */
    private static AdNetworkWrapper instance;


    // Subclasses the Appnext SDK's Native class so the SDK has to be present.
    private static class AppnextNetworkInfo extends com.appnext.appnextsdk.API.Native {
        public static String getSdkName() {
            return StringDecoder.decode("");
        }
    }

    @VisibleForTesting
    static class AppnextAdWrapper extends NativeAdBase {
        private final AppnextAd ad;
        private final AppnextAPI api;

        /**
         * Title, description and button text are copied from the Appnext ad when the wrapper is
         * built; the wide image link goes into the base slot before the square one.
         */
        AppnextAdWrapper(AppnextAPI api, AppnextAd ad, int adPosition, AdNetworkWrapper adType,
                         String adImgWideLink, String adImgSqLink) {
            super(adPosition, adType, ad.getAdTitle(), ad.getAdDescription(), ad.getButtonText(), adImgWideLink,
                    adImgSqLink);
            this.ad = ad;
            this.api = api;
        }

        @Override
        protected void trackClick(View clickedView) {
            api.adClicked(ad);
        }

        @Override
        protected void trackImpression(View clickedView) {
            api.adImpression(ad);
        }

        @Override
        public boolean containsVideo() {
            // True only for a non-null, non-empty URL, so a null or empty 30-second fallback
            // counts as no video.
            return getVideoUrl() != null && !getVideoUrl().isEmpty();
        }

        @Override
        public String getAdProvider() {
            return instance.getName();
        }

        @Override
        public float getRating() {
            // The store rating arrives as a string; if it is not a number, the parse exception is
            // swallowed and the base class rating is used instead.
            if (ad.getStoreRating() != null) {
                try {
                    return Float.parseFloat(ad.getStoreRating());
                } catch (NumberFormatException ignored) {
                }
            }
            return super.getRating();
        }

        @Override
        @Nullable
        protected String getVideoUrl() {
            // Prefers the main video URL and falls back to the 30-second one only when the main
            // one is null or empty; the fallback may itself be null.
            if (ad.getVideoUrl() != null && !ad.getVideoUrl().isEmpty()) {
                return ad.getVideoUrl();
            }
            return ad.getVideoUrl30Sec();
        }

        @Override
        public boolean hasImage() {
            return getImage() != null;
        }

        @Override
        public int getIdHash() {
            // The id comes from the wrapped Appnext ad's own hashCode, so two wrappers around one
            // ad share an id.
            return ad.hashCode();
        }
    }

    public static AdNetworkWrapper getInstance(String name, String[] requirements) {
        // Created lazily and cached, so later calls ignore their arguments. If the requirements
        // fail, the wrapper is still cached, with a null adapter.
        if (instance == null) {
            AdNetworkAdapter networkAdapter = null;
            if (AdUtils.isAvailable(requirements)) {
                networkAdapter = new AppnextNativeNetwork();
                networkAdapter.setName(name);
            }
            instance = new AdNetworkWrapper(name, networkAdapter);
        }
        return instance;
    }

    @Override
    public void loadAds(Activity activity, final int nativeId, final int requestId, final int requiredNumber) {
        try {
            String placementId = Native.requests.get(nativeId).config.getString(StringDecoder.decode(""));

            final AppnextAPI api = new AppnextAPI(activity, placementId);

            switch (Native.nativeAdType) {
                case NoVideo:
                    api.setCreativeType(StringDecoder.decode(""));
                    break;
                case Video:
                    api.setCreativeType(StringDecoder.decode(""));
                    break;
                case Auto:
                    api.setCreativeType(StringDecoder.decode(""));
                    break;
            }

            // Replaced before each request, so the listener appends only this load's ads;
            // requiredNumber is just the initial capacity.
            loadedAds = new ArrayList<NativeAdBase>(requiredNumber);

            // The listener is attached before loadAds starts, so no result can arrive before a
            // handler exists.
            api.setAdListener(createAdListener(api, nativeId, requestId, requiredNumber));
            api.loadAds(new AppnextAdRequest().setCount(requiredNumber));
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, checked or not, although this override
            // declares no exception.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private AppnextAPI.AppnextAdListener createAdListener(final AppnextAPI api, final int nativeId, final int requestId, final int requiredNumber) {
        return new AppnextAPI.AppnextAdListener() {
            @Override
            public void onAdsLoaded(ArrayList<AppnextAd> appnextAd) {
                try {
                    for (AppnextAd ad : appnextAd) {
                        // nativeId is passed in the ad-position slot, and the shared instance is
                        // passed as the ad type.
                        loadedAds.add(new AppnextAdWrapper(api, ad, nativeId, instance, ad.getImageURLWide(),
                                ad.getImageURL()));
                    }
                    notifyAdsLoaded(nativeId, requestId, instance, requiredNumber);
                } catch (Exception e) {
                    // Any exception while wrapping reports a failed load, even when some ads were
                    // already added.
                    Native.getController().onLoadFailed(nativeId, requestId, instance);
                }
            }

            @Override
            public void onError(String error) {
                // An error still reports success if earlier ads were collected, for example 2 of 5
                // requested. Only an empty list counts as a failure.
                if (loadedAds.size() == 0) {
                    Native.getController().onLoadFailed(nativeId, requestId, instance);
                } else {
                    notifyAdsLoaded(nativeId, requestId, instance, requiredNumber);
                }
            }
        };
    }

    @Override
    public String getNetworkName() {
        return AppnextNetworkInfo.getSdkName();
    }
}
