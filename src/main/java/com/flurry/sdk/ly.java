package com.flurry.sdk;

// Gives the serializer for a stored format version.
public interface ly<T> {
    StreamSerializer<T> a(int version);
}
