/*
 * Extends AdSession for a player view that is not itself a web view. The constructor creates its
 * own WebView, enables JavaScript, loads a page and attaches it to the bridge. Events go through
 * an AdEventSender that shares the internal session and bridge, and the vendor keys are sorted
 * into the session info.
 */
package com.aldevio.avid.library.inmobi.session;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import bcegp.SXbbk;

import com.aldevio.avid.library.inmobi.events.AdEventListener;
import com.aldevio.avid.library.inmobi.events.AdEventSender;
import com.aldevio.avid.library.inmobi.util.AvidUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// A video session: sends the player's events, on its own web view's page, and names the vendors that read them.
public class NativeVideoAdSession extends AdSession<View> {
    private final AdEventSender eventSender;
    /**
     * Duplicates are kept, since add does no check.
     */
    private final List<String> vendorKeys = new ArrayList<>();

    NativeVideoAdSession(Context context, AdSessionContext sessionContext) {
        super(sessionContext);
        this.eventSender = new AdEventSender(this.internalSession, this.bridge);
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(SXbbk.spu(""));
        this.bridge.attachWebView(webView);
    }

    public void addVendorKey(String vendorKey) {
        this.vendorKeys.add(vendorKey);
    }

    public AdEventListener getEventListener() {
        return this.eventSender;
    }

    @Override
    public void endSession() {
        super.endSession();
        // The sender is cleared only after the base has detached the web view and removed the
        // obstructions.
        this.eventSender.clear();
    }

    @Override
    public JSONObject getSessionInfo() {
        JSONObject info = super.getSessionInfo();
        AvidUtils.putSortedStrings(info, this.vendorKeys);
        return info;
    }
}
