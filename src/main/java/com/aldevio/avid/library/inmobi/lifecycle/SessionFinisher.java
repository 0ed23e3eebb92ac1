/*
 * Ends a held session once: finishSession confirms the holder still has a session and that it is
 * not already finished, then calls the web bridge before marking the session finished.
 */
package com.aldevio.avid.library.inmobi.lifecycle;

import bcegp.SXbbk;

import com.aldevio.avid.library.inmobi.session.AbstractSessionHolder;
import com.aldevio.avid.library.inmobi.session.internal.InternalSession;
import com.aldevio.avid.library.inmobi.session.internal.bridge.SessionWebBridge;

public class SessionFinisher extends AbstractSessionHolder implements SessionFinishable {
    public SessionFinisher(InternalSession internalSession, SessionWebBridge sessionWebBridge) {
        super(internalSession, sessionWebBridge);
    }

    @Override
    public void finishSession() {
        ensureSessionActive();
        if (getSession().isFinished()) {
            throw new IllegalStateException(SXbbk.spu(""));
        }
        // The bridge is called before finish(), so if the bridge call throws, the session stays
        // unfinished and a later call can retry.
        getWebBridge().startSession();
        getSession().finish();
    }
}
