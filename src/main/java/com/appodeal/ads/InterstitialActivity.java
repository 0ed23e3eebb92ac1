/*
 * Passes itself and an int intent extra, default 0, to the adapter of the static holder, which
 * must be set before launch; without a holder or adapter it finishes at once.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.os.Bundle;

import app.bootstrap.NativeBridge;

import org.nexage.sourcekit.mraid.MRAIDInterstitial;

// full-screen activity in which a network shows its interstitial
public class InterstitialActivity extends Activity {
    // the network that opened the activity
    static AdNetworkHolder holder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (holder == null || holder.getAdapter() == null) {
            finish();
            return;
        }
        holder.getAdapter().showInActivity(this, getIntent().getIntExtra(NativeBridge.decode(""), 0));
    }

    public void setMraidInterstitial(MRAIDInterstitial mraidInterstitial) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears only when the adapter still points here, so destroying an older instance cannot
        // clear a newer one.
        if (holder != null && holder.getAdapter() != null && holder.getAdapter().getActivity() == this) {
            holder.getAdapter().clearActivity();
        }
    }
}
