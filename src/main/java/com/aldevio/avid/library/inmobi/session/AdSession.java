/*
 * The constructor builds the internal session and a bridge on this session. A deferred context
 * also gets a SessionFinisher, while any other starts the bridge's session at once. Obstructions
 * go into the shared registry and also a per-session list, so endSession can take back its own.
 */
package com.aldevio.avid.library.inmobi.session;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import bcegp.SXbbk;

import com.aldevio.avid.library.inmobi.lifecycle.SessionFinishable;
import com.aldevio.avid.library.inmobi.lifecycle.SessionFinisher;
import com.aldevio.avid.library.inmobi.registry.ObstructionRegistry;
import com.aldevio.avid.library.inmobi.session.internal.InternalSession;
import com.aldevio.avid.library.inmobi.session.internal.SessionInterface;
import com.aldevio.avid.library.inmobi.session.internal.bridge.SessionWebBridge;
import com.aldevio.avid.library.inmobi.util.AvidLog;
import com.aldevio.avid.library.inmobi.utils.ObjectHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

// A viewability session on an ad view; a web view registered as the ad view runs the session's script.
public class AdSession<T extends View> implements SessionInterface {
    /**
     * A random UUID per instance, reported by getSessionInfo.
     */
    private final String id = UUID.randomUUID().toString();
    private final AdSessionContext sessionContext;
    protected final InternalSession internalSession;
    protected final SessionWebBridge bridge;
    /**
     * The current ad view; null before registration and after unregister or endSession.
     */
    private final ObjectHolder<T> adView = new ObjectHolder<>(null);
    private final List<View> obstructions = new ArrayList<>();
    /**
     * Set only for deferred contexts, so getSessionFinisher returns null otherwise.
     */
    private SessionFinisher finisher;

    AdSession(AdSessionContext sessionContext) {
        this.sessionContext = sessionContext;
        this.internalSession = new InternalSession(sessionContext.isDeferred());
        this.bridge = new SessionWebBridge(this);
        if (sessionContext.isDeferred()) {
            this.finisher = new SessionFinisher(this.internalSession, this.bridge);
        } else {
            this.bridge.startSession();
        }
    }

    // Registers the ad view; registering the same web view again tells the bridge that the ad is ready.
    public void registerAdView(T view, Activity activity) {
        T previous = this.adView.get();
        this.adView.set(view);
        if (view instanceof WebView) {
            // Identity check: registering web view W, then W again, attaches once and then signals
            // ad ready; a view that is not a WebView is stored but the bridge is untouched.
            if (previous == view) {
                this.bridge.onAdReady();
            } else {
                this.bridge.attachWebView((WebView) view);
            }
        }
    }

    public void unregisterAdView(T view) {
        // Only the currently registered view is unregistered; null or any other view is ignored.
        if (view != null && this.adView.get() == view) {
            this.adView.set(null);
            if (view instanceof WebView) {
                this.bridge.detachWebView();
            }
        }
    }

    public void registerFriendlyObstruction(View obstruction) {
        ObstructionRegistry.getInstance().add(obstruction);
        this.obstructions.add(obstruction);
    }

    // Ends the session: its web view and its obstructions go.
    public void endSession() {
        this.adView.set(null);
        this.bridge.detachWebView();
        // Only this session's views are removed, but a view another session also registered goes
        // for that session too.
        ObstructionRegistry.getInstance().removeAll(this.obstructions);
        if (this.finisher != null) {
            this.finisher.clear();
        }
    }

    public SessionFinishable getSessionFinisher() {
        return this.finisher;
    }

    @Override
    public JSONObject getSessionInfo() {
        JSONObject info = new JSONObject();
        try {
            // A failed put is logged, and the partly filled object is still returned.
            info.put(SXbbk.spu(""), this.id);
            info.put(SXbbk.spu(""), this.sessionContext.getPartnerVersion());
        } catch (JSONException e) {
            AvidLog.logErrorWithException(SXbbk.spu(""), e);
        }
        return info;
    }
}
