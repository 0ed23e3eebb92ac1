/*
 * Holds one Wi-Fi access point as filled in by WifiSignals, with the BSSID kept as a packed 48-bit
 * number, and serializes it to JSON.
 */
package com.inmobi.signals.wifi;

import strings.StringDecoder;

import com.inmobi.commons.core.utilities.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiNetwork {
    private static final String logTag = WifiNetwork.class.getSimpleName();
    
    // MAC address as a long
    private long bssid;
    
    private String ssid;
    
    private int rssi;
    private int ipAddress;

    public void setBssid(long bssid) {
        this.bssid = bssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public void setIpAddress(int ipAddress) {
        this.ipAddress = ipAddress;
    }

    public long getBssid() {
        return bssid;
    }

    /**
     * Only bssid and ssid are written, while rssi and ipAddress are stored but left out. Under
     * org.json, a null ssid removes that key instead of writing it.
     */
    public JSONObject toJson(){
        JSONObject json = new JSONObject();
        try {
            

            json.put(StringDecoder.decode(""), bssid);
            json.put(StringDecoder.decode(""), ssid);
         
        } catch (JSONException e) {
            // A JSONException is logged, and whatever was put before it is still returned.
            Logger.log(Logger.InternalLogLevel.INTERNAL, logTag,
                    StringDecoder.decode(""), e);
        }
        return json;
    }

}
