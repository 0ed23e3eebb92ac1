/*
 * Tests WifiSignals and WifiScanner against a WifiManager shadow. It covers reading the connected
 * network, turning scan results into WifiNetwork objects, and a scan that either delivers results
 * through a broadcast or times out. setUp routes the SDK context's wifi lookup to the shadow,
 * grants location permissions, sets wifi flag 2 and enables wifi. The listener records each
 * callback in events so the tests can check their order.
 */
package com.inmobi.signals.wifi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.inmobi.signals.SignalsConfig;
import com.inmobi.signals.SignalsManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiSignalsTest {
    // the MAC delimiter is a hidden string (""), so a BSSID parses one hex digit a byte: 01:02:03:04:05:06
    private static final String BSSID = "123456";
    /**
     * The six bytes 1 to 6 packed most significant first make 0x010203040506, which is
     * 1108152157446 in decimal; the wifi maps store that decimal text.
     */
    private static final long BSSID_VALUE = 0x010203040506L;

    private Application app;
    private WifiManager wifi;
    /**
     * Holds either a result list or the string "timeout" for each callback, in arrival order.
     */
    private final List<Object> events = new ArrayList<Object>();
    private final WifiScanner.ScanListener listener = new WifiScanner.ScanListener() {
        @Override
        public void onScanResults(List<WifiNetwork> results) {
            events.add(results);
        }

        @Override
        public void onScanTimeout() {
            events.add("timeout");
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // the service name the code asks for is a hidden string (""): the SDK context hands out the wifi service for it
        com.inmobi.commons.a.SdkContext.a(new ContextWrapper(app) {
            @Override
            public Object getSystemService(String name) {
                return "".equals(name) ? wifi : super.getSystemService(name);
            }
        });
        shadowOf(app).grantPermissions("", Manifest.permission.ACCESS_FINE_LOCATION);
        // flag 2 keeps networks whose SSID ends with the (hidden) opt-out suffix, which every SSID does here
        SignalsManager.getInstance().onConfigUpdated(new SignalsConfig() {
            @Override
            public int getWifiFlags() {
                return 2;
            }
        });
        wifi.setWifiEnabled(true);
    }

    @Test
    public void readsCurrentNetworkAndParsesScanResults() {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setBSSID(BSSID);
        shadowOf(info).setSSID("home");
        shadowOf(wifi).setConnectionInfo(info);

        // getBssid gives the MAC as a long, so the six-character BSSID comes back as BSSID_VALUE.
        assertEquals(BSSID_VALUE, WifiSignals.getCurrentNetwork().getBssid());
        assertEquals(String.valueOf(BSSID_VALUE), WifiSignals.getWifiInfo().get(""));
        List<WifiNetwork> networks = WifiSignals.parseScanResults(Arrays.asList(
                ShadowScanResult.newInstance("a", BSSID, "", -50, 2412), ShadowScanResult.newInstance("b", "zz", "", -60, 2437)));
        assertEquals(2, networks.size());
        // The network with the unparsable BSSID is still kept, with a BSSID of 0.
        assertEquals(0, networks.get(1).getBssid());

        // With the default flags back in place, a network whose SSID ends with the opt-out suffix
        // is dropped, so a one-network list parses to empty.
        SignalsManager.getInstance().onConfigUpdated(new SignalsConfig());
        assertTrue(WifiSignals.parseScanResults(networksOf("a")).isEmpty());
        shadowOf(app).denyPermissions("");
        // Once the permission is denied, no current network is read.
        assertNull(WifiSignals.getCurrentNetwork());
    }

    @Test
    public void scanDeliversResultsThenTimesOut() {
        shadowOf(wifi).setScanResults(networksOf("a"));
        assertTrue(WifiScanner.start(listener));
        // Sending the empty action and idling the main looper delivers the scan results to the
        // listener.
        app.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertEquals(BSSID_VALUE, ((List<WifiNetwork>) events.get(0)).get(0).getBssid());
        // A delivered scan also updates the latest wifi map, which holds the BSSID as decimal text
        // under the empty key.
        assertEquals(String.valueOf(BSSID_VALUE), WifiSignals.getLatestWifiMap().get(""));

        assertTrue(WifiScanner.start(listener));
        // No broadcast follows the second start, so advancing the main looper by ten seconds fires
        // the timeout instead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("timeout", events.get(1));
    }

    /**
     * Builds a one-network list with the given SSID, the shared BSSID, no capabilities, signal -50
     * and frequency 2412 MHz.
     */
    private static List<ScanResult> networksOf(String ssid) {
        return Arrays.asList(ShadowScanResult.newInstance(ssid, BSSID, "", -50, 2412));
    }
}
