package com.inmobi.ads;

/**
 * A timer asset: counts down for its duration, then raises its event.
 */
class TimerAsset extends NativeV2Asset {
    /**
     * Milliseconds the timer view waits before telling its listener. It is 0 when the markup gives
     * no duration.
     */
    final long durationMillis;

    TimerAsset(String description, NativeStrandAssetStyle style, long durationMillis, int displayDelay) {
        super(description, AssetType.ASSET_TYPE_TIMER, style, AssetActionOnClick.ASSET_ACTION_ON_CLICK_NONE, displayDelay);
        this.durationMillis = durationMillis;
    }
}
