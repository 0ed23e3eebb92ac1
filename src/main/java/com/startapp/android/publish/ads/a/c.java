/*
 * Displays an HTML ad inside a full-screen WebView and manages its show, click and close
 * lifecycle. u() builds the layout once, loads the HTML from f() through a JavaScript bridge and
 * records the show time i; later u() calls only resume the existing WebView. The bridge gets e_4,
 * which sends tracking and closes, and f_4, which unblocks scrolling. Page navigations reach
 * b(String) through the inner WebViewClient, which chooses a smart redirect or a plain click for
 * the ad index and closes. The ImpressionSender k is created in u() and is told about clicks and
 * closing, while a(Bundle) and b(Bundle) carry g, h_4 and the HTML across recreation.
 */
package com.startapp.android.publish.ads.a;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import app.bootstrap.NativeBridge;

import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.ClickUtils;
import com.startapp.android.publish.adsCommon.ImpressionSender;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.common.commonUtils.HtmlUtils;
import com.startapp.android.publish.common.commonUtils.Logger;
import com.startapp.android.publish.common.metaData.MetaData;
import com.startapp.android.publish.html.JsInterface;

import java.util.concurrent.TimeUnit;

/**
 * Shows an HTML ad in a WebView.
 */
public class c extends b {

    /**
     * Nullable; null means no value was supplied, and b(Bundle) then writes nothing for it.
     */
    private Long g;
    private Long h_4;
    /**
     * Time in milliseconds of the latest show or resume in u(); D() measures elapsed time from it.
     */
    private long i = 0;
    private long j_3 = 0;
    /**
     * Created on the first u() call and null before that, which is why p() and s() check it.
     */
    private ImpressionSender k;
    /**
     * Sends the first tracking URL from l(), if any, and then closes the ad.
     */
    protected Runnable e_4 = new Runnable() {
        @Override
        public void run() {
            A();
            p();
        }
    };
    /**
     * Clears the touch blocker set by a(WebView), so the page can scroll again.
     */
    protected Runnable f_4 = new Runnable() {
        @Override
        public void run() {
            b(d);
        }
    };
    /**
     * Built once by u(); a non-null value makes later u() calls resume instead of rebuild.
     */
    protected WebView d;


    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        if (savedInstanceState == null) { // Restore from the launching intent
            if (a().hasExtra(NativeBridge.decode(""))) {
                g = (Long) a().getSerializableExtra(NativeBridge.decode(""));
            }
            if (a().hasExtra(NativeBridge.decode(""))) {
                h_4 = (Long) a().getSerializableExtra(NativeBridge.decode(""));
            }
        } else { // Restore from the saved state
            if (savedInstanceState.containsKey(NativeBridge.decode(""))) {
                a(savedInstanceState.getString(NativeBridge.decode("")));
            }
            if (savedInstanceState.containsKey(NativeBridge.decode(""))) {
                g = (Long) savedInstanceState.getSerializable(NativeBridge.decode(""));
            }
            if (savedInstanceState.containsKey(NativeBridge.decode(""))) {
                h_4 = (Long) savedInstanceState.getSerializable(NativeBridge.decode(""));
            }
        }
    }

    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        // putLong stores a boxed Long in the Bundle, so a(Bundle) can read it back with
        // getSerializable and a Long cast.
        if (f() != null) {
            savedInstanceState.putString(NativeBridge.decode(""), f());
        }
        if (g != null) {
            savedInstanceState.putLong(NativeBridge.decode(""), g);
        }
        if (h_4 != null) {
            savedInstanceState.putLong(NativeBridge.decode(""), h_4);
        }
    }

    @Override
    public void u() {
        // A cached ad whose TTL has passed is closed at once instead of being shown.
        if (F()) {
            Logger.log(NativeBridge.decode(""), Log.DEBUG, NativeBridge.decode(""));
            p();
        } else {
            // Sets the shared flag to true while showing; p() and r() set it back to false.
            com.startapp.android.publish.adsCommon.j.a().a(true);
            if (k == null) {
                k = new ImpressionSender(b(), h(), C(),
                        E());
            }
            if (d == null) {
                RelativeLayout activityContainer = new RelativeLayout(b());
                activityContainer.setContentDescription(NativeBridge.decode(""));
                activityContainer.setId(1475346432);
                b().setContentView(activityContainer);
                try {
                    // The application context is used for the WebView, while the layout uses the
                    // activity from b().
                    d = new WebView(b().getApplicationContext());
                    d.setBackgroundColor(Color.BLACK);
                    b().getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(7829367);

                    d.setVerticalScrollBarEnabled(false);
                    d.setHorizontalScrollBarEnabled(false);
                    d.getSettings().setJavaScriptEnabled(true);
                    com.startapp.android.publish.common.commonUtils.WebViewUtils.useHardwareLayer(d);
                    d.setWebChromeClient(new WebChromeClient());
                    // When c_3 is set, the hardware layer requested just above is replaced by a
                    // software layer.
                    if (c_3) {
                        com.startapp.android.publish.common.commonUtils.WebViewUtils.useSoftwareLayer(d, null);
                    }
                    // Long presses are consumed and disabled so the page gets no long-press
                    // handling.
                    d.setOnLongClickListener(new View.OnLongClickListener() {
                        public boolean onLongClick(View v) {
                            return true;
                        }
                    });
                    d.setLongClickable(false);
                    // The bridge, the impression notice in y() and the scroll blocker are all set
                    // up before the HTML is loaded.
                    d.addJavascriptInterface(x(), NativeBridge.decode(""));
                    y();
                    a(d);
                    HtmlUtils.loadHtml(d, f());
                    d.setWebViewClient(new a());
                    RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    activityContainer.addView(d, webViewParams);
                    a(activityContainer);
                } catch (Exception e) {
                    // Any failure while building the view is reported and the ad is closed.
                    com.startapp.android.publish.common.b.ErrorReporter.report(b(), com.startapp.android.publish.common.b.ErrorType.b, NativeBridge.decode(""), e.getMessage(), NativeBridge.decode(""));
                    p();
                }
            } else {
                com.startapp.android.publish.common.commonUtils.WebViewUtils.resume(d);
                k.a();
            }
            // Reset on every show and resume, so D() counts only from the latest one.
            i = System.currentTimeMillis();
        }
    }

    private boolean F() {
        // Only a CachedAd can expire; every other ad type always passes this check.
        return (w() instanceof com.startapp.android.publish.ads.b.CachedAd) && ((com.startapp.android.publish.ads.b.CachedAd) w()).hasAdCacheTtlPassed();
    }

    protected JsInterface x() {
        return new JsInterface(b(), e_4, e_4, f_4, B(), e());
    }

    protected void y() {
        k.a();
    }

    /**
     * Set the given webView to be un-scrollable
     */
    public void a(WebView v) {
        v.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true only for ACTION_MOVE consumes drags so the page cannot scroll,
                // while taps and other events still reach it.
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
    }

    /**
     * Set the given webView to be scrollable
     */
    public void b(WebView v) {
        if (v != null) {
            v.setOnTouchListener(null);
        }
    }

    // runs on UI
    protected void c(WebView view) {
    }

    protected void z() {
    }

    protected void a(String methodName, Object... params) {
        HtmlUtils.callJsMethod(d, methodName, params);
    }

    /**
     * Handles a URL clicked inside the ad.
     */
    protected boolean b(String newurl) {
        // Marks the impression as clicked before the click is routed.
        k.a(true);
        Ad ad = w();
        if (ad instanceof StartAppAd) {
            ((StartAppAd) ad).onClicked();
        }
        boolean video = false;
        // After the first click is done, except on a splash ad, video becomes true and forces the
        // plain click path.
        boolean isFirstClickDone = ClickUtils.isFirstClickDone(b().getApplicationContext(), b_3) && !(ad instanceof com.startapp.android.publish.ads.splash.SplashAd);
        if (isFirstClickDone) video = true;
        // URLs with the marker carry an ad index parsed by getAdIndex; others use index 0. For
        // example, with d() = {true, false}, index 1 goes to b(url, 1). A parse failure or an
        // index past the end of d() returns false, so the WebView loads the URL itself.
        if (newurl.contains(NativeBridge.decode(""))) {
            try {
                int index = ClickUtils.getAdIndex(newurl);
                if (d()[index] && !video) {
                    Logger.log(Log.ERROR, NativeBridge.decode(""));
                    a(newurl, index);
                } else {
                    Logger.log(Log.ERROR, NativeBridge.decode(""));
                    b(newurl, index);
                }
            } catch (Exception e) {
                Logger.log(Log.ERROR, NativeBridge.decode(""));
                return false;
            }
        } else {
            if (d()[0] && !video) {
                Logger.log(Log.ERROR, NativeBridge.decode(""));
                a(newurl, 0);
            } else {
                Logger.log(Log.ERROR, NativeBridge.decode(""));
                b(newurl, 0);
            }
        }

        // True tells the WebView not to load the URL itself.
        return true;
    }

    protected void A() {
        String[] extraStrings = l();
        // Only the first entry of l() is sent, and only when it is present and non-null.
        if (extraStrings != null && extraStrings.length > 0 && l()[0] != null) {
            ClickUtils.sendTrackingUrl(b(), l()[0], B());
        }
    }

    private void a(String url, int index) {
        // i() and j() may be shorter than the ad index, and then null is passed. The Runnable
        // closes the ad once the redirect ends.
        ClickUtils.smartRedirectClick(b(), url, index < i().length ? i()[index] : null,
                index < j().length ? j()[index] : null, B(),
                MetaData.getInstance().getSmartRedirectTimeout(),
                e(), new Runnable() {
                    @Override
                    public void run() {
                        p();
                    }
                });
    }

    private void b(String url, int index) {
        Intent intent = new Intent(NativeBridge.decode(""));
        com.startapp.android.publish.common.LocalBroadcastHelper.getInstance(b()).sendBroadcast(intent);
        boolean isFirstClickDone = ClickUtils.isFirstClickDone(b().getApplicationContext(), b_3);
        // The last argument is true only when e() holds and the first click is not yet done.
        ClickUtils.click(b(), url, index < i().length ? i()[index] : null, B(),
                e() && !isFirstClickDone);
        p();
    }

    @Override
    public void p() {
        super.p();
        com.startapp.android.publish.adsCommon.j.a().a(false);
        if (k != null) {
            k.a(false);
        }
        // The pause is posted so the WebView is touched only on the UI thread, whatever thread
        // calls p().
        b().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (d != null) {
                    com.startapp.android.publish.common.commonUtils.WebViewUtils.pause(d);
                }
            }
        });
    }

    @Override
    public void s() {
        if(k != null) {
            k.b();
        }

        // A running a_4 is stopped with d() before the WebView pauses.
        if (a_4 != null && a_4.b()) {
            a_4.d();
        }

        if (d != null) {
            com.startapp.android.publish.common.commonUtils.WebViewUtils.pause(d);
        }
        // For one particular g() value, stopping also closes the ad.
        if (g().equals(NativeBridge.decode(""))) {
            p();
        }
    }

    protected com.startapp.android.publish.adsCommon.c.TrackingParams B() {
        // Each call runs D(), so the duration is measured and j_3 updated at the moment the params
        // are built.
        return new com.startapp.android.publish.adsCommon.c.CloseTrackingParams(D(), n());
    }

    protected com.startapp.android.publish.adsCommon.c.TrackingParams C() {
        return new com.startapp.android.publish.adsCommon.c.TrackingParams(n());
    }

    protected String D() {
        j_3 = System.currentTimeMillis();
        // For example, i = 10000 and a current time of 12500 give 2500 / 1000, returned as "2.5".
        double seconds = ((double) (j_3 - i)) / 1000;
        return String.valueOf(seconds);
    }

    @Override
    public boolean r() {
        // Sends close tracking, clears the showing flag and closes the impression, then returns
        // false.
        A();
        com.startapp.android.publish.adsCommon.j.a().a(false);
        k.a(false);
        return false;
    }

    protected long E() {
        // o() gives seconds; for example, o() = 2 yields 2000 ms, and null falls back to the
        // metadata delay.
        return o() != null ? TimeUnit.SECONDS.toMillis(o()) :
                TimeUnit.SECONDS.toMillis(MetaData.getInstance().getIABDisplayImpressionDelayInSeconds());
    }

    class a extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // c(view) runs first; e uses it to make the background transparent one second later.
            // Two JS calls follow, the first passing g(), and then the z() hook.
            c(view);
            a(NativeBridge.decode(""), g());
            a(NativeBridge.decode(""), NativeBridge.decode(""));
            z();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.log(Log.VERBOSE, NativeBridge.decode("")
                    + url + NativeBridge.decode(""));
            // The decision is left to b(String): true blocks loading, false lets the WebView load
            // the URL.
            return b(url);
        }
    }
}
