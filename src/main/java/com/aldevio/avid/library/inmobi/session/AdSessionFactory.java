package com.aldevio.avid.library.inmobi.session;

import android.content.Context;
import android.webkit.WebView;

import com.aldevio.avid.library.inmobi.util.AvidUtils;

// Starts sessions: display and video creatives in a web view, and native video.
public class AdSessionFactory {
    /**
     * The density is set from the context before the session is built.
     */
    public static AdSession<WebView> createDisplaySession(Context context, AdSessionContext sessionContext) {
        AvidUtils.setDensity(context);
        return new AdSession<>(sessionContext);
    }

    // A video creative plays inside its web view, whose page reports like a display one.
    public static AdSession<WebView> createVideoSession(Context context, AdSessionContext sessionContext) {
        // A video session is the same as a display session: same type, same setup.
        return createDisplaySession(context, sessionContext);
    }

    /**
     * This also sets the density. The context is passed on because the session builds its own web
     * view from it.
     */
    public static NativeVideoAdSession createNativeVideoSession(Context context, AdSessionContext sessionContext) {
        AvidUtils.setDensity(context);
        return new NativeVideoAdSession(context, sessionContext);
    }
}
