/*
 * Reads a view's bounds as JSON, lists obstructions under a root view, and gives a child view its
 * own source.
 */
package com.aldevio.avid.library.inmobi.view;

import android.view.View;

import java.util.List;

import org.json.JSONObject;

public interface ViewInfoSource {
    JSONObject getViewBounds(View view);

    List<View> getObstructions(View rootView);

    ViewInfoSource getChildInfo(View view);

    void computeBounds(View view, JSONObject json);
}
