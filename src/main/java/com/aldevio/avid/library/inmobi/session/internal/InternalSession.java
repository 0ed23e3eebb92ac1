package com.aldevio.avid.library.inmobi.session.internal;

// A deferred session takes events only once it has been finished (SessionFinisher); another takes them at once.
public class InternalSession {
    private final boolean deferred;
    private boolean finished;

    public InternalSession(boolean deferred) {
        this.deferred = deferred;
    }

    /**
     * Deferred means ready only after finish. Not deferred means always ready, finished or not.
     */
    public boolean isReady() {
        return !this.deferred || this.finished;
    }

    public boolean isFinished() {
        return this.finished;
    }

    /**
     * Nothing here sets finished back to false.
     */
    public void finish() {
        this.finished = true;
    }
}
