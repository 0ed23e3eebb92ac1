package com.flurry.sdk;

// Kinds of device id: c is the id type sent, d whether the id is text (else bytes sent as hex).
enum DeviceIdType {
    /**
     * The id is sent as text because d is true, so its bytes are not hex-encoded.
     */
    ANDROID_ID(2, true);

    final int c;
    final boolean d;

    DeviceIdType(int c, boolean d) {
        this.c = c;
        this.d = d;
    }
}
