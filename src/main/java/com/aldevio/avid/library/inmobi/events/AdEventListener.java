/*
 * Callbacks through which a player reports ad events such as impression, click-through, quartiles,
 * pause, resume, close and skip, plus events carrying an Integer or String.
 */
package com.aldevio.avid.library.inmobi.events;

public interface AdEventListener {
    void sendImpressionEvent();

    void c_();

    void d_();

    void e_();

    void e();

    void f();

    void sendClickThroughEvent();

    void sendFirstQuartileEvent();

    void sendSecondQuartileEvent();

    void sendThirdQuartileEvent();

    void sendPausedEvent();

    void sendResumedEvent();

    void m();

    void n();

    void sendClosedEvent();

    void sendSkippedEvent();

    void sendIntegerEvent(Integer value);

    void q();

    void r();

    void sendStringEvent(String value);
}
