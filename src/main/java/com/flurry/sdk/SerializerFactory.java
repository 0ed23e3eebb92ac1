package com.flurry.sdk;

// Gives the serializer for a stored format version.
public interface SerializerFactory<T> {
    /**
     * The returned serializer must read bytes in exactly the layout of that version.
     */
    StreamSerializer<T> a(int version);
}
