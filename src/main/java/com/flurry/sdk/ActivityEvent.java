/*
 * Immutable record of one session lifecycle step, published under the name passed to AgentEvent.
 * The context is held weakly, so a kept event does not keep an activity alive, and readers must
 * handle a cleared reference.
 */
package com.flurry.sdk;

import android.content.Context;

import bcegp.SXbbk;

import java.lang.ref.WeakReference;

// A session lifecycle step: 1 created, 2 paused, 3 ended, 4 started.
public final class ActivityEvent extends AgentEvent {
    final ActivityRef source;
    final int state;
    final WeakReference<Context> context;
    final long timestamp;

    ActivityEvent(ActivityRef source, int state, Context context, long timestamp) {
        super(SXbbk.spu(""));
        this.source = source;
        this.state = state;
        this.context = new WeakReference<>(context);
        this.timestamp = timestamp;
    }
}
