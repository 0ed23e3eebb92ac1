/*
 * Runs one asynchronous Wi-Fi scan at a time and hands the parsed results, or a timeout, to a
 * listener. All state is static: a non-null handler marks a scan in progress, and start, the
 * broadcast receiver and the timeout task share the listener, context and registration flag. start
 * posts a 10-second timeout and registers the receiver. Whichever of the two fires first calls
 * stop, which cancels the other and clears the state so a new scan can begin.
 */
package com.inmobi.signals.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import strings.StringDecoder;

import com.inmobi.commons.core.utilities.Logger;

import java.util.List;

public class WifiScanner {
	private static final String logTag = WifiScanner.class.getSimpleName();

	/**
	 * Holds the last parsed scan list and is kept after stop so getScanResults and WifiSignals can
	 * read it. It stays null until a scan completes while a listener is set.
	 */
	private static List<WifiNetwork> scanResults;
	private static Context context = null;
	private static ScanListener listener = null;
	private static Handler handler = null;
	private static boolean receiverRegistered = false;

	/* Public Interface */

	public interface ScanListener {
		void onScanResults(List<WifiNetwork> results);

		void onScanTimeout();
	}

	/* Private Members */

	private static final IntentFilter scanFilter = new IntentFilter(
			StringDecoder.decode(""));
	private static Runnable timeoutTask = new Runnable() {
		@Override
		public void run() {
			// The listener is copied first because stop sets the field to null.
			ScanListener listenerCopy = listener;
			stop();
			if (listenerCopy != null) {
				listenerCopy.onScanTimeout();
			}
		}
	};

	private static final BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent intent) {
			ScanListener listenerCopy = listener;
			// The WifiManager is fetched before stop because stop clears context.
			WifiManager wifi = (WifiManager) context
					.getSystemService(StringDecoder.decode(""));
			stop();
			if (listenerCopy != null) {

				scanResults = WifiSignals.parseScanResults(wifi
						.getScanResults());

				listenerCopy.onScanResults(scanResults);
			}
		}
	};

	/* Public Methods */

	public synchronized static boolean start(ScanListener l) {
		context = com.inmobi.commons.a.SdkContext.getContext();
		// Uses the calling thread's looper, so the timeout task and the receiver run on that
		// thread; the timeout is 10000 ms.
		return startScan(Looper.myLooper(), l, 10000L, false);
	}

	public static List<WifiNetwork> getScanResults() {
		return scanResults;
	}

	private synchronized static boolean startScan(Looper looper,
			ScanListener l, long timeout, boolean wakelock) {
		// A scan already in flight makes this return false and leaves that scan's state alone.
		if (handler != null) {
			return false;
		}
		WifiManager wifi = null;
		Context context = com.inmobi.commons.a.SdkContext.getContext();
		if (context != null) {
			wifi = (WifiManager) context.getSystemService(StringDecoder.decode(""));
		}

		if (context == null || !wifi.isWifiEnabled()) {
			return false;
		}
		listener = l;
		handler = new Handler(looper);

		handler.postDelayed(timeoutTask, timeout);

		registerScanReceiver();
		// The timeout and receiver are already set up before the platform's startScan result is
		// returned.
		return wifi.startScan();
	}

	private synchronized static void stop() {
		if (handler == null) {
			return;
		}
		handler.removeCallbacks(timeoutTask);
		unregisterScanReceiver();
		handler = null;
		listener = null;
		context = null;
	}

	private static void unregisterScanReceiver() {
		// The flag is cleared before unregistering, so it stays false even when the platform
		// rejects the call.
		if (receiverRegistered) {
			receiverRegistered = false;
			try {
				context.unregisterReceiver(scanReceiver);
			} catch (IllegalArgumentException e) {
				Logger.log(Logger.InternalLogLevel.INTERNAL, logTag,
						StringDecoder.decode(""));
			}
		}
	}

	private static void registerScanReceiver() {
		if (!receiverRegistered) {
			receiverRegistered = true;
			// Passing handler makes onReceive run on the scanning looper's thread.
			context.registerReceiver(scanReceiver, scanFilter, null, handler);
		}
	}

}
