/*
 * Maps each key to a list of values, with a list created on first put. Nothing here synchronizes,
 * so callers on several threads must lock it themselves.
 */
package com.flurry.sdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// A map of keys to lists of values.
final class MultiMap<K, V> {
    private final Map<K, List<V>> map = new HashMap<>();

    final List<V> get(K key) {
        // Returns the live list, or null for a key never put, so changes to it alter the map.
        return this.map.get(key);
    }

    final void put(K key, V value) {
        List<V> list = this.map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            this.map.put(key, list);
        }
        // Duplicates are kept, so putting the same value twice lists it twice.
        list.add(value);
    }

    final void clear() {
        this.map.clear();
    }
}
