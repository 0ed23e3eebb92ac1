/*
 * Reads everything from a DataFetcher in the constructor and never changes afterwards. The fetcher
 * must already have fetched; otherwise the markup is null and every header reads as missing.
 */
package com.appodeal.ads.utils;

import app.bootstrap.NativeBridge;

// a fetched MRAID ad: its markup, and the size, close delay and closability that came with it in the headers
public class AdResponse {
    private final String markup;
    private final int width;
    private final int height;
    private final int closeDelay;
    private final boolean allowClose;

    public AdResponse(DataFetcher fetcher) {
        markup = fetcher.getData();
        width = parseInt(fetcher.getHeader(NativeBridge.decode("")));
        height = parseInt(fetcher.getHeader(NativeBridge.decode("")));
        closeDelay = parseInt(fetcher.getHeader(NativeBridge.decode("")));
        String close = fetcher.getHeader(NativeBridge.decode(""));
        // A missing header allows closing. Any present value other than a case-insensitive "true"
        // forbids it.
        allowClose = close == null || Boolean.parseBoolean(close);
    }

    /**
     * A missing or non-numeric header value, null included, gives 0. MraidAdapter treats a width
     * or height of 0 as absent and falls back to 320 by 50.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getMarkup() {
        return markup;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getCloseDelay() {
        return closeDelay;
    }

    public boolean isAllowClose() {
        return allowClose;
    }
}
