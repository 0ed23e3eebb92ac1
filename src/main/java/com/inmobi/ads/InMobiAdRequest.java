/*
 * Holds the monetization context, each constant carrying a string value. fromValue finds the
 * constant whose value equals the argument exactly and returns null when none does.
 */
package com.inmobi.ads;

import app.bootstrap.NativeBridge;

public final class InMobiAdRequest {

    public enum MonetizationContext {
        MONETIZATION_CONTEXT_ACTIVITY(NativeBridge.decode("")),
        MONETIZATION_CONTEXT_OTHER(NativeBridge.decode(""));

        private final String value;

        MonetizationContext(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        public static MonetizationContext fromValue(String value) {
            for (MonetizationContext context : values()) {
                if (context.value.equals(value)) {
                    return context;
                }
            }
            return null;
        }
    }
}
