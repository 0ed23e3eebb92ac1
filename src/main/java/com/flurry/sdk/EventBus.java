/*
 * Lazily created singleton mapping event names to listener lists. Every method synchronizes on the
 * bus, so subscribing, unsubscribing and publishing do not interleave. publish does not call
 * listeners itself: it posts one Task per listener to AgentContext, so onEvent runs later on the
 * agent's queue, not on the publishing thread.
 */
package com.flurry.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Delivers each published event to the listeners subscribed under its name, on the agent's queue.
public final class EventBus {
    private static EventBus instance;
    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public final synchronized void subscribe(String name, EventListener listener) {
        List<EventListener> list = this.listeners.get(name);
        if (list == null) {
            list = new ArrayList<>();
            this.listeners.put(name, list);
        }
        // Adding the same listener twice under one name keeps a single entry, so it is notified
        // once per event.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public final synchronized void unsubscribe(String name, EventListener listener) {
        List<EventListener> list = this.listeners.get(name);
        if (list != null) {
            list.remove(listener);
        }
    }

    public final synchronized void unsubscribeAll(EventListener listener) {
        for (List<EventListener> list : this.listeners.values()) {
            list.remove(listener);
        }
    }

    public final synchronized void publish(final AgentEvent event) {
        List<EventListener> list = this.listeners.get(event.name);
        if (list == null) {
            return;
        }
        // The copy fixes who receives this event at publish time. A listener that unsubscribes
        // before its task runs still gets it, and changes to the list do not disturb this loop.
        for (final EventListener listener : new ArrayList<>(list)) {
            // Each listener gets its own task, so one slow or failing listener is isolated in a
            // separate queued unit.
            AgentContext.getInstance().post(new Task() {
                @Override
                public final void execute() {
                    listener.onEvent(event);
                }
            });
        }
    }
}
