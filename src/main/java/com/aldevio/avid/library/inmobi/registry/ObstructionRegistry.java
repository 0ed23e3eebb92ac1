/*
 * A process-wide singleton list of obstruction views, shared by every session; add skips nulls and
 * views already present.
 */
package com.aldevio.avid.library.inmobi.registry;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

// The friendly obstructions: views over the ad that are part of it.
public class ObstructionRegistry {
    private static final ObstructionRegistry INSTANCE = new ObstructionRegistry();
    private final List<View> obstructions = new ArrayList<>();

    public static ObstructionRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the live list rather than a copy, so callers see later adds and removals.
     */
    public List<View> getObstructions() {
        return this.obstructions;
    }

    public void add(View view) {
        if (view != null && !this.obstructions.contains(view)) {
            this.obstructions.add(view);
        }
    }

    /**
     * The registry holds each view once, so if two sessions registered one view, the first removal
     * takes it away for both.
     */
    public void removeAll(List<View> views) {
        this.obstructions.removeAll(views);
    }
}
