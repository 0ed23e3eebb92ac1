package com.aldevio.avid.library.inmobi.session;

// What a session is started with: the partner's version and whether it waits for SessionFinisher to take events.
public class AdSessionContext {
    private final String partnerVersion;
    private final boolean deferred;

    /**
     * In AdSession, deferred decides whether a SessionFinisher is made or the bridge starts at
     * once.
     */
    public AdSessionContext(String partnerVersion, boolean deferred) {
        this.partnerVersion = partnerVersion;
        this.deferred = deferred;
    }

    public String getPartnerVersion() {
        return this.partnerVersion;
    }

    public boolean isDeferred() {
        return this.deferred;
    }
}
