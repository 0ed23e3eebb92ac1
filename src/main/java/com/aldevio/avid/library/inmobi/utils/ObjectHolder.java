/*
 * A mutable box for a single value, null allowed; AdSession keeps its current ad view in one.
 */
package com.aldevio.avid.library.inmobi.utils;

public class ObjectHolder<T> {
    private T object;

    public ObjectHolder(T object) {
        this.object = object;
    }

    public T get() {
        return this.object;
    }

    public void set(T object) {
        this.object = object;
    }
}
