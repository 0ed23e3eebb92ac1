package com.aldevio.avid.library.inmobi.session;

import android.content.Context;
import android.webkit.WebView;

import com.aldevio.avid.library.inmobi.util.AvidUtils;

// Starts sessions: display and video creatives in a web view, and native video.
public class c {
    public static a<WebView> a(Context context, g sessionContext) {
        AvidUtils.setDensity(context);
        return new a<>(sessionContext);
    }

    // A video creative plays inside its web view, whose page reports like a display one.
    public static a<WebView> b(Context context, g sessionContext) {
        return a(context, sessionContext);
    }

    public static e c(Context context, g sessionContext) {
        AvidUtils.setDensity(context);
        return new e(context, sessionContext);
    }
}
