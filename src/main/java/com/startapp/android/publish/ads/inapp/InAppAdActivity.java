/*
 * Builds and configures the per-placement ad display that an Android activity hosts. The static
 * create factory picks a concrete subclass from the placement and FlagUtils bits, falling back to
 * com.startapp.android.publish.ads.a.c, then copies tracking data, URL and name/value arrays,
 * flags, ad information and the Ad from the launching Intent into private fields through private
 * setters. Subclasses implement show and read that state through protected getters. The hosting
 * activity forwards lifecycle and key events to the hooks here, and a local broadcast receiver,
 * registered and unregistered around the display's life, closes the activity when its broadcast
 * arrives.
 */
package com.startapp.android.publish.ads.inapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import app.bootstrap.NativeBridge;

import com.startapp.android.publish.ads.splash.SplashInAppAd;
import com.startapp.android.publish.ads.video.VideoInAppAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.adinformation.AdInformation;
import com.startapp.android.publish.adsCommon.adinformation.AdInformationOverlay;
import com.startapp.android.publish.cache.AdCache;
import com.startapp.android.publish.common.Constants;
import com.startapp.android.publish.common.LocalBroadcastHelper;
import com.startapp.android.publish.common.commonUtils.Logger;
import com.startapp.android.publish.common.commonUtils.FlagUtils;
import com.startapp.android.publish.common.model.AdPreferences;
import com.startapp.android.publish.inappbrowser.InAppBrowser;

public abstract class InAppAdActivity {

	/**
	 * Read directly by subclasses; assigned only through setPlacement inside create.
	 */
	protected AdPreferences.Placement placement;

    /**
     * Create instance of the InAppAdActivity of the relevant type, according to the arguments.
     */
	public static InAppAdActivity create(Activity activity, Intent intent, AdPreferences.Placement placement)
	{
		InAppAdActivity display = null;
		// Switching on an enum throws NullPointerException for a null placement, so callers must
		// pass one.
		switch (placement) {
			case INAPP_OVERLAY:
			case INAPP_RETURN:
                // The video display needs both FlagUtils bit 4 and a true boolean extra; a missing
                // extra counts as false, giving the other display.
                if (FlagUtils.isSet(4L) && intent.getBooleanExtra(NativeBridge.spu(""), false)) {
                    display = new VideoInAppAd();
                } else {
                    display = new com.startapp.android.publish.ads.a.e();
                }
				break;
			case INAPP_SPLASH:
                // When bit 8 is not set, display stays null and the fallback after the switch
                // applies.
                if (FlagUtils.isSet(8L)) {
                    display = new SplashInAppAd();
                }
				break;
			case INAPP_OFFER_WALL:
                // Either bit 128 or bit 64 is enough for the offer wall.
                if (FlagUtils.isSet(128L) || FlagUtils.isSet(64L)) {
                    display = new OfferWallInAppAd();
                }
				break;
			case INAPP_FULL_SCREEN:
            case INAPP_BROWSER:
                if (FlagUtils.isSet(256L)) {
                    // The intent's data URI must be present here, otherwise toString throws before
                    // the browser is built.
                    String url = intent.getData().toString();
                    display = new InAppBrowser(url);
                }
                break;
			default:
                display = new com.startapp.android.publish.ads.a.c();
				break;
		}
		// Catches every case above that left display null because its flag was not set.
		if (display == null) {
			display = new com.startapp.android.publish.ads.a.c();
		}

        // The activity is set before anything reads getActivity; all setters run before show,
        // which the caller invokes afterwards.
        display.setIntent(intent);
		display.setActivity(activity);
		display.setTrackingId(intent.getStringExtra(NativeBridge.spu("")));
		display.setUrls(intent.getStringArrayExtra(NativeBridge.spu("")));
		display.setNames(intent.getStringArrayExtra(NativeBridge.spu("")));
		display.setValues(intent.getStringArrayExtra(NativeBridge.spu("")));
        display.setExtraStrings(intent.getStringArrayExtra(NativeBridge.spu("")));
        display.setFlags(intent.getBooleanArrayExtra(NativeBridge.spu("")));
		// A missing extra defaults to true, matching the constructor's default.
		display.setEnabled(intent.getBooleanExtra(NativeBridge.spu(""), true));
		String adId = intent.getStringExtra(NativeBridge.spu(""));
		// The cache lookup runs only when an ad id extra is present; with no id the ad stays null
		// unless the serialized Ad below supplies one.
		if (adId != null) {
			if (Constants.OVERRIDE_NETWORK) {
				display.setAd(AdCache.getInstance().getAd(adId));
			} else {
				display.setAd(AdCache.getInstance().getCachedAd(adId));
			}
		}
        display.setLoaded(intent.getBooleanExtra(NativeBridge.spu(""), false));
		// A missing extra yields null, which showAdInformation then passes on to the overlay.
		display.setAdInformation((AdInformation)intent.getSerializableExtra(NativeBridge.spu("")));

        display.setSessionId(intent.getStringExtra(NativeBridge.spu("")));
        display.setPlacement(placement);
        display.setExtraStrings(intent.getStringArrayExtra(NativeBridge.spu("")));
        // When the intent carries no boolean array, flags becomes a one-element array holding
        // true, so subclasses can read index 0 without a null check.
        if (display.getFlags() == null) {
            display.setFlags(new boolean[]{true}); // set defaults
        }
		// A serialized Ad in the intent replaces whatever the cache lookup set above.
		Ad ad = (Ad)intent.getSerializableExtra(NativeBridge.spu(""));
		if (ad != null) {
			display.setAd(ad);
		}
        // -1 marks an absent extra: an extra of 5000 sets duration to 5000, while no extra leaves
        // getDuration returning null.
        long duration = intent.getLongExtra(NativeBridge.spu(""), -1);
		if (duration != -1) {
			display.setDuration(duration);
		}
		Logger.log(NativeBridge.spu(""), Log.DEBUG, NativeBridge.spu("") + display.getPlacement() + NativeBridge.spu(""));
		return display;
	}

    public abstract void show();
	
	/////// Fields
	private Intent intent;
	private Activity activity;
	private String trackingId;
	private String[] urls;
	private String[] names;
	private String[] values;
    private String[] extraStrings;
    private String tag;
    private boolean[] flags;
    private boolean enabled;
    protected boolean finished;
    protected AdInformationOverlay adInformationOverlay;
    private boolean loaded;
    private AdInformation adInformation;
    private String sessionId;

    ////////////////////////////////////////////////
    /// Ad Fields
    ///////////////////////////////////////////////
    private Ad ad;
    private Long duration;
	
	/**
	 * Calls finishActivity whenever a broadcast matching the filter given in
	 * registerFinishReceiver arrives, ending the hosting activity.
	 */
	private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finishActivity();
		}
	};

    /**
     * Defaults that hold until create overwrites enabled from the intent.
     */
    protected InAppAdActivity() {
        this.enabled = true;
        this.adInformationOverlay = null;
        this.finished = false;
    }

    
	/////// Getters and Setters ///////
	public Intent getIntent() {
		return intent;
	}

    private void setIntent(Intent intent) {
        this.intent = intent;
    }

    public Activity getActivity() {
		return activity;
	}

    private void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void markFinished() {
        this.finished = true;
    }

	private void setTrackingId(String trackingId) {
		this.trackingId = trackingId;
	}

	private void setUrls(String[] urls) {
		this.urls = urls;
	}

    private void setNames(String[] names) {
        this.names = names;
    }

    private void setValues(String[] values) {
		this.values = values;
	}

    protected void setTag(String tag) {
        this.tag = tag;
    }

    protected void setFlags(boolean[] flags) {
        this.flags = flags;
    }

    protected boolean[] getFlags() {
        return flags;
    }

    protected void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    protected boolean isEnabled() {
        return enabled;
    }

    protected String getTag() {
        return tag;
    }

	protected String getTrackingId() {
		return trackingId;
	}

	protected String[] getUrls() {
		return urls;
	}

    protected String[] getNames() {
        return names;
    }

	protected String[] getValues() {
		return values;
	}

    protected AdPreferences.Placement getPlacement() {
        return placement;
    }

    private void setPlacement(AdPreferences.Placement placement) {
        this.placement = placement;
    }

    protected String[] getExtraStrings() {
        return extraStrings;
    }

    private void setExtraStrings(String[] extraStrings) {
        this.extraStrings = extraStrings;
    }

    private void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    protected AdInformation getAdInformation() {
        return adInformation;
    }

    private void setAdInformation(AdInformation adInformation) {
        this.adInformation = adInformation;
    }

    protected String getSessionId() {
        return sessionId;
    }

    private void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Relies on create having set the activity, placement and ad information; the overlay is kept
     * in a protected field so subclasses can reach it later.
     */
    protected void showAdInformation(RelativeLayout layout) {
        adInformationOverlay = new AdInformationOverlay(getActivity(),
                AdInformationOverlay.Mode.REGULAR, getPlacement(), getAdInformation());
        adInformationOverlay.addTo(layout);
    }

    public Long getDuration() {
        return duration;
    }

    private void setDuration(Long duration) {
        this.duration = duration;
    }

    /////// Events & Event Handlers Registration ///////
    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onPostCreate(Bundle savedInstanceState) {}

    /**
     * Posting to the UI thread lets this be called from any thread, such as the broadcast
     * receiver, while finish still runs on the main thread.
     */
    public void finishActivity() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getActivity().finish();
            }
        });
    }

    public void sendBroadcastIntent() {
        // Sent through the local broadcast helper, so only receivers registered with that helper
        // in this process can receive it.
        Intent broadcastIntent = new Intent(NativeBridge.spu(""));
        LocalBroadcastHelper.getInstance(getActivity()).sendBroadcast(broadcastIntent);
    }

	/**
	 * Registers the receiver that finishes the activity when the finish broadcast arrives.
	 */
	public void registerFinishReceiver(Bundle savedInstanceState) {
		// Register the finish receiver
		LocalBroadcastHelper.getInstance(getActivity()).registerReceiver(finishReceiver, 
				new IntentFilter(NativeBridge.spu("")));
	}


    /**
     * Returning false tells the caller the key was not consumed, so default handling proceeds.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent keyEvent) {
        return false;
    }

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onResume() {}

    /**
     * Hook for subclasses; does nothing by default.
     */
    public void onResumeState(Bundle savedInstanceState) {}

    /**
     * With no history to go back through, subclasses that don't override this leave back presses
     * to finishOnBack.
     */
    public boolean canGoBack() {
        return false;
    }

    public void finishOnBack() {
        finishActivity();
    }

    /**
     * The field is nulled afterwards, so a second call skips unregistering instead of passing an
     * already removed receiver.
     */
    public void unregisterFinishReceiver() {
		if (finishReceiver != null) {
			LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(finishReceiver);
		}	
		finishReceiver = null;
	}

    public Ad getAd() {
        return ad;
    }

    /**
     * Public, and also used by create for both the cache lookup and the serialized Ad.
     */
    public void setAd(Ad ad) {
        this.ad = ad;
    }
}
