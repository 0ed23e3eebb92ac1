/*
 * Serializes a List as a short count followed by each item, written or read in order by the item
 * serializer. Reading and writing share one DataInputStream or DataOutputStream over the caller's
 * stream, so item serializers see exactly the bytes after the count.
 */
package com.flurry.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

// Serializes a list as its size followed by each item.
public final class ListSerializer<T> implements StreamSerializer<List<T>> {
    private final StreamSerializer<T> itemSerializer;

    public ListSerializer(StreamSerializer<T> itemSerializer) {
        this.itemSerializer = itemSerializer;
    }

    @Override
    public final List<T> read(InputStream input) throws IOException {
        if (input == null) {
            return null;
        }
        DataInputStream data = new DataInputStream(input);
        // The count is a signed short, so it must match the writer's writeShort.
        int size = data.readShort();
        List<T> list = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            list.add(this.itemSerializer.read(data));
        }
        return list;
    }

    @Override
    public final void write(OutputStream output, List<T> list) throws IOException {
        // Null output or a null list writes nothing, not even a count, so reading that stream back
        // fails instead of giving an empty list.
        if (output == null || list == null) {
            return;
        }
        DataOutputStream data = new DataOutputStream(output);
        data.writeShort(list.size());
        for (T item : list) {
            this.itemSerializer.write(data, item);
        }
        data.flush();
    }
}
