package com.flurry.sdk;

// The agent's id, made on first use.
final class IdStore {
    private String id;

    final synchronized String getId() {
        if (this.id == null) {
            // Hex without leading zeros; it stays fixed for this object's lifetime.
            this.id = Long.toString(IdGenerator.generateId(), 16);
        }
        return this.id;
    }
}
