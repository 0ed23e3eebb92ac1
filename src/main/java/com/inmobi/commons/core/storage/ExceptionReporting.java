package com.inmobi.commons.core.storage;

/**
 * Whether caught exceptions may be reported: only once the SDK context is set up.
 */
final class ExceptionReporting {

    private ExceptionReporting() {
    }

    static boolean isAllowed() {
        return com.inmobi.commons.a.SdkContext.hasContext();
    }
}
