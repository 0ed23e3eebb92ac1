/*
 * Keeps one process-wide instance. Each init replaces it, and getInstance returns null before the
 * first init.
 */
package com.flurry.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

// The agent's application context, API key and work queue.
public final class AgentContext {
    private static AgentContext instance;
    public final Context context;
    public final String apiKey;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private AgentContext(Context context, String apiKey) {
        this.context = context;
        this.apiKey = apiKey;
    }

    public static synchronized void init(Context context, String apiKey) {
        // Stores the application context rather than the one passed, so an activity given here is
        // not kept.
        instance = new AgentContext(context.getApplicationContext(), apiKey);
    }

    public static synchronized AgentContext getInstance() {
        return instance;
    }

    /**
     * Queues the task on the main looper, whichever thread calls post.
     */
    public final void post(Runnable task) {
        this.handler.post(task);
    }
}
