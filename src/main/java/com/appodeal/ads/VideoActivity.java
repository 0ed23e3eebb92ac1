/*
 * Finds the request by an int intent extra, default 0, and lets that request's adapter play into
 * this activity; the adapter is released on destroy.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.os.Bundle;

import app.bootstrap.NativeBridge;

import org.nexage.sourcekit.mraid.MRAIDInterstitial;

// the full-screen activity that a loaded video request's adapter plays its ad in
public class VideoActivity extends Activity {
    private AdNetwork adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int requestId = getIntent().getIntExtra(NativeBridge.decode(""), 0);
        // Needs the request to exist and to have a network already; otherwise the lookup throws
        // during creation.
        adapter = VideoConfig.requests.get(requestId).network.getAdapter();
        adapter.play(this, requestId);
    }

    public void setInterstitial(MRAIDInterstitial interstitial) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
    }
}
