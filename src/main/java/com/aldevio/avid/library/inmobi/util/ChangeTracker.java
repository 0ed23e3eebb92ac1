/*
 * Tracks whether a view tree differs from a stored JSON state. checkStateChanged starts a
 * comparison by setting hasChanged only when no state is stored; the count and attribute checks
 * run only while it is false, so the first difference found sticks until checkStateChanged or
 * reset runs again. While hasChanged is true, getChildArray and getChildObject return null.
 */
package com.aldevio.avid.library.inmobi.util;

import android.view.View;

import bcegp.SXbbk;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChangeTracker {
    private boolean hasChanged;
    private JSONObject previousState;

    public boolean isChanged() {
        return this.hasChanged;
    }

    public JSONObject getState() {
        return this.previousState;
    }

    public void setState(JSONObject state) {
        this.previousState = state;
    }

    public void checkStateChanged() {
        this.hasChanged = this.previousState == null;
    }

    public void reset() {
        this.previousState = null;
        this.hasChanged = false;
    }

    public JSONArray getChildArray(JSONObject currentState) {
        return !this.hasChanged && currentState != null ? currentState.optJSONArray(SXbbk.spu("")) : null;
    }

    public JSONObject getChildObject(JSONArray jsonArray, int position) {
        // Also returns null for a missing array or a position past its end.
        return (this.hasChanged || jsonArray == null || position >= jsonArray.length()) ? null : jsonArray.optJSONObject(position);
    }

    public void checkCountChanged(List<View> adView, JSONArray jsonArray) {
        if (!this.hasChanged) {
            // Null list and null array both count as zero. For example, 3 views against an array
            // of length 2 marks a change, while null against null does not.
            int adViewCount = adView != null ? adView.size() : 0;
            int jsonArrayLength = jsonArray != null ? jsonArray.length() : 0;
            boolean z = false;
            if (adViewCount != jsonArrayLength) {
                z = true;
            }
            this.hasChanged = z;
        }
    }

    public void checkAttributesChanged(JSONObject currentState, JSONObject stateTracker) {
        if (!this.hasChanged) {
            // A missing stored state counts as a change.
            this.hasChanged = stateTracker == null || !AvidUtils.areStatesEqual(currentState, stateTracker);
        }
    }
}
