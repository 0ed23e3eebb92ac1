/*
 * Reads the connected Wi-Fi network and scan results through WifiManager and converts them into
 * WifiNetwork objects and string maps. The SignalsManager Wi-Fi flags shape both paths: with bit 2
 * unset, networks whose SSID ends with a configured suffix are dropped, and with bit 1 set, the
 * SSID is blanked. BSSIDs are parsed from hex text into a packed long. getLatestWifiMap reads the
 * list WifiScanner last stored instead of starting a scan.
 */
package com.inmobi.signals.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import strings.StringDecoder;

import com.inmobi.commons.core.storage.EventDispatcher;
import com.inmobi.commons.core.utilities.PermissionChecker;
import com.inmobi.signals.SignalsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiSignals {

    /* Private Methods */

    private static boolean shouldSkipSsid(int configInfo) {
        // True when bit 2 is not set, so flags 0 or 1 turn filtering on and flags 2 or 3 turn it
        // off.
        return !hasFlag(configInfo, 2);
    }

    private static boolean isSsidExcluded(int configInfo) {
        // True when bit 1 is set, as with flags 1 or 3.
        return hasFlag(configInfo, 1);
    }

    private static boolean isWifiAllowed() {
	    return com.inmobi.commons.a.SdkContext.hasContext()
                && PermissionChecker.hasPermission(com.inmobi.commons.a.SdkContext.getContext(), StringDecoder.decode(""),
                		StringDecoder.decode("")) ;
    }

    /**
     * Returns null when there is no context, no connection info, no BSSID or the SSID is filtered.
     */
    private static WifiNetwork buildConnectedNetwork(boolean shouldSkipSsid,
            boolean isSsidExcluded) {
        WifiManager wifiManager;
        WifiInfo wifiInfo;
        WifiNetwork currentNetwork = null;
        Context context = com.inmobi.commons.a.SdkContext.getContext();
        if (context != null) {
        	try {
        		wifiManager = (WifiManager) context.getSystemService(StringDecoder.decode(""));
        		wifiInfo = wifiManager.getConnectionInfo();
        		if (wifiInfo != null) {
        			String bssidString = wifiInfo.getBSSID();
        			String ssid = wifiInfo.getSSID();
        			if (bssidString == null || isFilteredSsid(shouldSkipSsid, ssid)) {
        				return null;
        			}
        			currentNetwork = new WifiNetwork();
        			currentNetwork
        			.setBssid(parseMacAddress(bssidString));
        			currentNetwork.setSsid(getSsid(ssid,
        					isSsidExcluded));
        			currentNetwork.setRssi(wifiInfo.getRssi());
        			currentNetwork.setIpAddress(wifiInfo.getIpAddress());
        		}
        	} catch (Exception e) {
        		EventDispatcher.getInstance().postEvent(new com.inmobi.commons.core.d.ExceptionEvent(e));
			}
        }
        return currentNetwork;
    }

    /**
     * With exclusion on, the result is null whatever the input. The stripping below applies only
     * to the connected network, because toNetwork keeps scan SSIDs as reported.
     */
    private static String getSsid(String ssid, boolean isSsidExcluded) {
        if (isSsidExcluded) {
            return null;
        }
        
        // Strip the enclosing characters from the SSID
        if (ssid != null && ssid.startsWith(StringDecoder.decode("")) && ssid.endsWith(StringDecoder.decode(""))) {
            return ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    private static boolean isFilteredSsid(boolean shouldSkipSsid, String ssid) {
        // A null SSID is never filtered, and filtering only happens when shouldSkipSsid is true.
        return shouldSkipSsid && ssid != null && ssid.endsWith(StringDecoder.decode(""));
    }

    /**
     * Splits the BSSID text and parses its first six parts as hex bytes; any part that is not hex
     * makes the whole result 0.
     */
    private static long parseMacAddress(String bssid) {

        final String regex = StringDecoder.decode("");
        final String delim = StringDecoder.decode("");
        final int len = 6;

        String[] parts = bssid.split(regex);
        byte[] macBytes = new byte[len];
        try {
            for (int i = 0; i < len; i++) {
                // Each part parses to 0 to 255, and the byte cast keeps the low eight bits, so
                // "ff" is stored as -1 and restored to 255 when packed.
                macBytes[i] = (byte) Integer.parseInt(parts[i], 16);
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return macBytesToLong(macBytes);
    }

    /**
     * Packs six bytes big-endian into the low 48 bits, so 00 1A 2B 3C 4D 5E gives 0x001A2B3C4D5E;
     * any other length returns 0.
     */
    private static long macBytesToLong(byte[] bytes) {
        if (bytes == null || bytes.length != 6) {
            return 0l;
        }
        return (unsignedByteToLong(bytes[5])) | (unsignedByteToLong(bytes[4])) << 8
                | (unsignedByteToLong(bytes[3])) << 16 | (unsignedByteToLong(bytes[2])) << 24
                | (unsignedByteToLong(bytes[1])) << 32 | (unsignedByteToLong(bytes[0])) << 40;
    }

    /**
     * Masking stops sign extension: byte -1 becomes 255 rather than -1, which would otherwise set
     * every higher bit of the packed value.
     */
    private static long unsignedByteToLong(byte b) {
        return b & 0xFF;
    }
    
    private static boolean hasFlag(int flags, int flagsToCheck) {
    	return (flags & flagsToCheck) == flagsToCheck;
    }
    
    /* Public Methods */

    public static WifiNetwork getCurrentNetwork() {
        WifiNetwork network = null;
        // Null unless the permission check passes and the connected-Wi-Fi switch is on.
        if (isWifiAllowed() && SignalsManager.getInstance().getConfig().isConnectedWifiEnabled()) {
            int configInfo = SignalsManager.getInstance().getConfig().getWifiFlags();
            network = buildConnectedNetwork(shouldSkipSsid(configInfo), isSsidExcluded(configInfo));
        }
        return network;
    }
    
    public static Map<String, String> getWifiInfo() {
        WifiNetwork wn = getCurrentNetwork();
        Map<String, String> map = new HashMap<String, String>();
        if (wn != null) {
            // Only the BSSID number goes into the map, and the SSID is not used here.
            map.put(StringDecoder.decode(""), String.valueOf(wn.getBssid()));
        }
        return map;
    }
    
    public static boolean hasWifiPermissions() {
        if (!com.inmobi.commons.a.SdkContext.hasContext()) {
            return false;
        }
        // All three permissions must pass, and the loop returns false at the first one missing.
        for (String perm : new String[] { StringDecoder.decode(""),
                StringDecoder.decode(""), StringDecoder.decode("") }) {
            if (!PermissionChecker.hasPermission(com.inmobi.commons.a.SdkContext.getContext(), StringDecoder.decode(""), perm)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null input gives an empty list; filtered entries are dropped and the rest keep their input
     * order.
     */
    public static List<WifiNetwork> parseScanResults(List<ScanResult> scanResults) {
        List<WifiNetwork> networks;
        int configInfo = SignalsManager.getInstance().getConfig().getWifiFlags();
        boolean shouldSkipSsid = shouldSkipSsid(configInfo);
        boolean isSsidExcluded = isSsidExcluded(configInfo);
        
        networks = new ArrayList<WifiNetwork>();
        if (scanResults != null) {
            for (ScanResult result : scanResults) {
                if (!isFilteredSsid(shouldSkipSsid, result.SSID)) {
                    networks.add(toNetwork(result, isSsidExcluded));
                }
            }
        }
        return networks;
    }

    private static WifiNetwork toNetwork(ScanResult result, boolean isSsidExcluded) {
        WifiNetwork network = null;
        if (result != null) {
            network = new WifiNetwork();
            network
            .setBssid(parseMacAddress(result.BSSID));
            // The SSID is kept as reported here, without the stripping that getSsid does.
            network.setSsid(isSsidExcluded ? null : result.SSID);
            network.setRssi(result.level);
        }
        return network;
    }

	/**
	 * Gives an empty map when no scan has completed or the last one found nothing, and otherwise
	 * the BSSID of the final list entry.
	 */
	public static Map<String, String> getLatestWifiMap() {
        List<WifiNetwork> scanResultsList = WifiScanner.getScanResults();
		Map<String, String> map = new HashMap<String, String>();
		if (scanResultsList != null && scanResultsList.size() > 0){
			map.put(StringDecoder.decode(""),String.valueOf(scanResultsList.get(scanResultsList.size() - 1).getBssid()));//last entry should be the latest record
		}
		return map;
    }
}
