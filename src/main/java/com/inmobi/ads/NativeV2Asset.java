/*
 * Holds one layout asset: its description, type, style, click action and display delay, fixed at
 * construction. It also carries a changeable group link, property map and tracker hints. The
 * public constructor makes an asset with no type, an empty description, no click action and a
 * delay of -1. dispatchHints picks the hints of one content type and hands each one to
 * dispatchHint, which fills in the macros and queues the URL.
 */
package com.inmobi.ads;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.inmobi.rendering.queue.AdRequestQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * An asset of a native layout, laid out in its style.
 */
public class NativeV2Asset {
    enum AssetType {
        ASSET_TYPE_CONTAINER,
        ASSET_TYPE_VIDEO,
        ASSET_TYPE_TIMER,
        ASSET_TYPE_CTA
    }

    enum AssetInteractionMode {
    }

    enum AssetActionOnClick {
        ASSET_ACTION_ON_CLICK_NONE,
        ASSET_ACTION_ON_CLICK_REPLAY,
        ASSET_ACTION_ON_CLICK_EXIT,
        ASSET_ACTION_ON_CLICK_FULLSCREEN,
        ASSET_ACTION_ON_CLICK_SKIP
    }

    private final String a;
    @Nullable
    private final AssetType b;
    private final NativeStrandAssetStyle c;
    @NonNull
    private final AssetActionOnClick d;
    private final int e;
    @Nullable
    NativeV2Asset t;
    private final Map<String, Object> v = new HashMap<>();
    /**
     * Starts as an empty array, so dispatchHints sends nothing before hints are set.
     */
    private AssetHint[] w = new AssetHint[0];
    @Nullable
    AssetInteractionMode i;
    @Nullable
    JSONObject f;

    public NativeV2Asset(NativeStrandAssetStyle style) {
        this("", null, style, AssetActionOnClick.ASSET_ACTION_ON_CLICK_NONE, -1);
    }

    /**
     * @param displayDelay seconds before the asset's view shows, -1 to show it at once
     */
    NativeV2Asset(String description, @Nullable AssetType type, NativeStrandAssetStyle style,
                  @NonNull AssetActionOnClick actionOnClick, int displayDelay) {
        this.a = description;
        this.b = type;
        this.c = style;
        this.d = actionOnClick;
        this.e = displayDelay;
    }

    @Nullable
    AssetType a() {
        return b;
    }

    public NativeStrandAssetStyle b() {
        return c;
    }

    String c() {
        return a;
    }

    /**
     * True for every click action except NONE.
     */
    boolean h() {
        return AssetActionOnClick.ASSET_ACTION_ON_CLICK_NONE != d;
    }

    @NonNull
    AssetActionOnClick getActionOnClick() {
        return d;
    }

    int p() {
        return e;
    }

    @Nullable
    NativeV2Asset getAssetGroup() {
        return t;
    }

    @NonNull
    Map<String, Object> getProperties() {
        return v;
    }

    void a(@NonNull AssetHint[] hints) {
        // Replaces the stored hints rather than adding to them.
        this.w = hints;
    }

    @NonNull
    AssetHint[] getAssetHints() {
        return w;
    }

    /**
     * Fires the asset's trackers of the type, with the macros put in.
     */
    void dispatchHints(@NonNull AssetHint.AdContentType type, @NonNull Map<String, String> macros) {
        for (AssetHint hint : w) {
            if (type == hint.getType()) {
                dispatchHint(hint, macros);
            }
        }
    }

    /**
     * Puts each macro's value in place of its name in the tracker's URL and queues the ping.
     */
    void dispatchHint(@NonNull AssetHint hint, @NonNull Map<String, String> macros) {
        String url = hint.getName();
        for (Map.Entry<String, String> macro : macros.entrySet()) {
            // Empty keys are skipped because replace("") would insert the value between every
            // character. Null values are skipped because String.replace throws on null. For
            // example, "t?e=[C]" with {"[C]": "405"} gives "t?e=405".
            if (macro.getKey().length() > 0 && macro.getValue() != null) {
                url = url.replace(macro.getKey(), macro.getValue());
            }
        }
        AdRequestQueue.getInstance().queueRequest(url, true);
    }
}
