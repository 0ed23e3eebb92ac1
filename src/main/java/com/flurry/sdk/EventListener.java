/*
 * Callback that EventBus runs on the agent's queue for each event.
 */
package com.flurry.sdk;

public interface EventListener<T extends AgentEvent> {
    void onEvent(T event);
}
