/*
 * Base class for the HTML ad displays. show runs the create step with no saved state and then the
 * subclass's u. The HTML comes from a launch intent extra, but only on a fresh launch. p marks the
 * display finished, unregisters the finish receiver and finishes the activity. The single-letter
 * accessors pass values through from InAppAdActivity.
 */
package com.startapp.android.publish.ads.a;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import app.bootstrap.NativeBridge;

import com.startapp.android.publish.ads.inapp.InAppAdActivity;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adinformation.AdInformationOverlay;

/**
 * Base of the HTML ad displays: the launch data of InAppAdActivity under the names the displays use, and the
 * display's steps (a(Bundle): create, u(): show, b(Bundle): save, s(): pause, r(): back, p(): close).
 */
public abstract class b extends InAppAdActivity {

    // draw the WebView in software
    protected boolean c_3;
    // id of the shown ad
    protected String b_3;
    protected AdInformationOverlay a_4;
    private String html;

    @Override
    public void show() {
        // Passing null makes the display behave as a fresh launch, so it reads the HTML from the
        // intent.
        a((Bundle) null);
        u();
    }

    public void a(Bundle savedInstanceState) {
        // The receiver is registered before the tracking id or HTML are read.
        registerFinishReceiver(savedInstanceState);
        b_3 = getTrackingId();
        // When restoring from a saved state, the HTML is not read from the intent again.
        if (savedInstanceState == null) {
            a(a().getStringExtra(NativeBridge.decode("")));
        }
    }

    public void b(Bundle savedInstanceState) {
    }

    public abstract void u();

    public void s() {
    }

    public boolean r() {
        return false;
    }

    public void p() {
        // The display is marked finished before the receiver is unregistered and the activity
        // closes.
        markFinished();
        unregisterFinishReceiver();
        finishActivity();
    }

    protected Intent a() {
        return getIntent();
    }

    protected Activity b() {
        return getActivity();
    }

    protected boolean[] d() {
        return getFlags();
    }

    protected boolean e() {
        return isEnabled();
    }

    protected String f() {
        return html;
    }

    protected void a(String html) {
        this.html = html;
    }

    protected String g() {
        return getPlacement().toString();
    }

    protected String[] h() {
        return getUrls();
    }

    protected String[] i() {
        return getValues();
    }

    protected String[] j() {
        return getNames();
    }

    protected String[] l() {
        return getExtraStrings();
    }

    protected String n() {
        return getTag();
    }

    protected Long o() {
        return getDuration();
    }

    protected Ad w() {
        return getAd();
    }

    protected void a(RelativeLayout layout) {
        // showAdInformation must run first, because it sets the adInformationOverlay field that is
        // copied into a_4.
        showAdInformation(layout);
        a_4 = adInformationOverlay;
    }
}
