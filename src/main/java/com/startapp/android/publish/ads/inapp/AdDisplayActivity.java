package com.startapp.android.publish.ads.inapp;

import android.app.Activity;
import android.os.Bundle;

import com.startapp.android.publish.ads.a.b;
import com.startapp.android.publish.ads.video.VideoInAppAd;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.common.model.AdPreferences;

/**
 * The SDK's own activity in which a shown ad's display runs: the display's close finishes this activity, not the
 * app's, and the ad's listeners hear that it was shown and closed.
 */
public class AdDisplayActivity extends Activity {
    // the ad that StartAppAd.showAd opened this activity for
    public static StartAppAd ad;
    private b display;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new display is made on every onCreate, a configuration change included; its state
        // comes back only through a(savedInstanceState).
        display = (b) InAppAdActivity.create(this, getIntent(), AdPreferences.Placement.INAPP_OVERLAY);
        // ad must have been set by showAd first; onDisplayed and onHidden are called on it.
        display.setAd(ad);
        display.a(savedInstanceState);
        display.u();
        // Reported once: not on a restore, and not when the display finished itself during u().
        if (savedInstanceState == null && !display.finished) {
            ad.onDisplayed();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        display.s();
    }

    @Override
    public void onBackPressed() {
        if (!display.r()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        display.b(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish reports hidden; a destroy for a configuration change does not.
        if (isFinishing()) {
            ad.onHidden(display instanceof VideoInAppAd);
        }
    }
}
