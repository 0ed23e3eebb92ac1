/*
 * Supplies view information to a tree walk. Bounds come back as an all-zero rectangle whatever the
 * view, obstructions come from the shared registry, and child info is delegated to the root info
 * held by RootViewInfoHolder. computeBounds derives a size from the child entries already in the
 * JSON.
 */
package com.aldevio.avid.library.inmobi.view;

import android.view.View;

import bcegp.SXbbk;

import com.aldevio.avid.library.inmobi.registry.ObstructionRegistry;
import com.aldevio.avid.library.inmobi.util.AvidUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewInfoProvider implements ViewInfoSource {
    @Override
    public JSONObject getViewBounds(View view) {
        return AvidUtils.createRectInfo(0, 0, 0, 0);
    }

    @Override
    public List<View> getObstructions(View rootView) {
        return ObstructionRegistry.getInstance().getObstructions();
    }

    @Override
    public ViewInfoSource getChildInfo(View view) {
        return RootViewInfoHolder.getInstance().getRootInfo();
    }

    // Grows the bounds so they cover the right and bottom edges of every child.
    @Override
    public void computeBounds(View view, JSONObject json) {
        int x = 0;
        int y = 0;
        JSONArray jsonArray = json.optJSONArray(SXbbk.spu(""));
        // Without a child array the JSON is left untouched.
        if (jsonArray != null) {
            int childCount = jsonArray.length();
            for (int i = 0; i < childCount; i++) {
                JSONObject childJson = jsonArray.optJSONObject(i);
                if (childJson != null) {
                    // optInt returns 0 for missing keys, so a child lacking a field contributes 0
                    // there.
                    int left = childJson.optInt(SXbbk.spu(""));
                    int top = childJson.optInt(SXbbk.spu(""));
                    int width = childJson.optInt(SXbbk.spu(""));
                    int height = childJson.optInt(SXbbk.spu(""));
                    // Example: children at left 10 width 50 and left 40 width 30 give x = max(60,
                    // 70) = 70; starting from 0 means negative extents yield 0.
                    x = Math.max(x, left + width);
                    y = Math.max(y, top + height);
                }
            }
            try {
                json.put(SXbbk.spu(""), x);
                json.put(SXbbk.spu(""), y);
            } catch (JSONException e) {
                // On failure the trace is printed, and the JSON may hold only the first value.
                e.printStackTrace();
            }
        }
    }
}
