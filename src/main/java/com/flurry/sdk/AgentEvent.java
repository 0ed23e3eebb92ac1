package com.flurry.sdk;

// An event published on the EventBus under its name.
public class AgentEvent {
    final String name;

    AgentEvent(String name) {
        this.name = name;
    }
}
