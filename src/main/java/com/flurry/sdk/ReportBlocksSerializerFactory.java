/*
 * Gives SessionAgent the serializer for its stored list of ReportBlock.
 */
package com.flurry.sdk;

import java.util.List;

// Serializer of the SessionAgent's stored session blocks.
final class ReportBlocksSerializerFactory implements SerializerFactory<List<ReportBlock>> {
    ReportBlocksSerializerFactory(SessionAgent agent) {
    }

    @Override
    public final StreamSerializer<List<ReportBlock>> a(int version) {
        // The version is ignored, so every stored version is decoded with this one list-of-blocks
        // format.
        return new ListSerializer<>(new ReportBlock.ReportBlockSerializer());
    }
}
