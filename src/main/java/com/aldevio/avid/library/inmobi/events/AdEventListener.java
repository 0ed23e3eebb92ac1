package com.aldevio.avid.library.inmobi.events;

public interface AdEventListener {
    void b_();

    void c_();

    void d_();

    void e_();

    void e();

    void f();

    void g();

    void h();

    void i();

    void j();

    void k();

    void l();

    void m();

    void n();

    void o();

    void p();

    void sendIntegerEvent(Integer value);

    void q();

    void r();

    void sendStringEvent(String value);
}
