/*
 * A lazily created singleton that queues each HTTP request on one background thread and keeps the
 * returned futures listed under the owner that submitted them. The owner can later cancel
 * everything it queued in one call.
 */
package com.flurry.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

// Runs the agent's HTTP requests off the main thread, grouped by owner.
final class RequestExecutor {
    private static RequestExecutor instance;
    /**
     * A single thread runs requests one at a time in submit order, and being a daemon it does not
     * keep the process alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, RequestExecutor.class.getSimpleName());
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Futures stay listed here, finished or not, until cancel removes the owner's whole list;
     * owners are matched by equals and hashCode.
     */
    private final Map<Object, List<Future<?>>> requests = new HashMap<>();

    static synchronized RequestExecutor getInstance() {
        if (instance == null) {
            instance = new RequestExecutor();
        }
        return instance;
    }

    final synchronized void submit(Object owner, HttpRequest<?, ?> request) {
        List<Future<?>> list = this.requests.get(owner);
        if (list == null) {
            list = new ArrayList<>();
            this.requests.put(owner, list);
        }
        list.add(this.executor.submit(request));
    }

    // Cancels the owner's requests that have not run yet.
    final synchronized void cancel(Object owner) {
        List<Future<?>> list = this.requests.remove(owner);
        if (list != null) {
            for (Future<?> future : list) {
                // Passing false means a request already running is not interrupted; only queued
                // ones are skipped.
                future.cancel(false);
            }
        }
    }
}
