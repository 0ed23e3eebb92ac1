/*
 * Hands out one lazily created ChartboostDelegates object whose forInterstitial builds a delegate
 * bound to one request. Each delegate maps an interstitial's cache, load failure, display and
 * close to RewardedConfig's loaded, load failed, shown and closed. It passes the ad index, the
 * holder and, on load results, the type; the location string is not passed on.
 */
package com.appodeal.ads.networks;

import com.appodeal.ads.AdNetworkHolder;
import com.appodeal.ads.RewardedConfig;
import com.chartboost.sdk.ChartboostDelegate;

// the Chartboost SDK takes one delegate: it passes the events of a request on to its controller
public class ChartboostDelegates {
    private static ChartboostDelegates instance;

    public static ChartboostDelegates getInstance() {
        if (instance == null) {
            instance = new ChartboostDelegates();
        }
        return instance;
    }

    /**
     * Each call returns a new delegate, so the captured index, type and holder belong to that
     * request only.
     */
    public ChartboostDelegate forInterstitial(final AdNetworkHolder holder, final int adIndex, final int type) {
        return new ChartboostDelegate() {
            @Override
            public void didCacheInterstitial(String location) {
                RewardedConfig.getInstance().onLoaded(adIndex, type, holder);
            }

            @Override
            public void didFailToLoadInterstitial(String location) {
                RewardedConfig.getInstance().onLoadFailed(adIndex, type, holder);
            }

            @Override
            public void didDisplayInterstitial(String location) {
                RewardedConfig.getInstance().onShown(adIndex, holder);
            }

            @Override
            public void didCloseInterstitial(String location) {
                RewardedConfig.getInstance().onClosed(adIndex, holder);
            }
        };
    }
}
