/*
 * Holds a session and its web bridge for subclasses to reach through protected getters. clear()
 * drops both references, and afterwards ensureSessionActive throws IllegalStateException, so
 * subclasses call it before using either getter.
 */
package com.aldevio.avid.library.inmobi.session;

import bcegp.SXbbk;

import com.aldevio.avid.library.inmobi.session.internal.InternalSession;
import com.aldevio.avid.library.inmobi.session.internal.bridge.SessionWebBridge;

public abstract class AbstractSessionHolder {
    private InternalSession session;
    private SessionWebBridge webBridge;

    public AbstractSessionHolder(InternalSession internalSession, SessionWebBridge sessionWebBridge) {
        this.session = internalSession;
        this.webBridge = sessionWebBridge;
    }

    /**
     * After this, both getters return null; ensureSessionActive checks only the session reference.
     */
    public void clear() {
        this.session = null;
        this.webBridge = null;
    }

    protected InternalSession getSession() {
        return this.session;
    }

    protected SessionWebBridge getWebBridge() {
        return this.webBridge;
    }

    protected void ensureSessionActive() {
        if (this.session == null) {
            throw new IllegalStateException(SXbbk.spu(""));
        }
    }
}
