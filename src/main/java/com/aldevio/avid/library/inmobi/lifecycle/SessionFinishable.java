/*
 * Something a caller can tell to finish its session.
 */
package com.aldevio.avid.library.inmobi.lifecycle;

public interface SessionFinishable {
    void finishSession();
}
