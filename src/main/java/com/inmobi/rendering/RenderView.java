package com.inmobi.rendering;

import android.content.Context;
import android.webkit.WebView;

/**
 * The web view that an HTML ad renders in.
 */
public class RenderView extends WebView {
    /**
     * Only the context constructor is provided.
     */
    public RenderView(Context context) {
        super(context);
    }
}
