/*
 * Collects a request's parameters as name-value pairs through fillParams, which subclasses can
 * extend. getRequestString turns them into a URL query and skips null values. getNameValueJson
 * puts every pair into a JsonParams object. The fill methods must run before either output method
 * for the app and location fields to be set.
 */
package com.startapp.android.publish.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import app.bootstrap.NativeBridge;

import com.startapp.android.publish.common.commonUtils.JsonParams;
import com.startapp.android.publish.common.commonUtils.Logger;
import com.startapp.android.publish.common.model.AdPreferences;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * A request to the ad platform: its parameters go out as a query string (GET) or as a JSON body (POST).
 */
public abstract class BaseRequest {

    private String packageName;
    private String devId;
    private String productId;
    private Double latitude;
    private Double longitude;

    public void fillApplicationDetails(Context context, AdPreferences adPreferences) {
        packageName = context.getPackageName();
        devId = adPreferences.getDevId();
        productId = adPreferences.getProductId();
    }

    public void fillLocationDetails(AdPreferences adPreferences, Context context) {
        // Only the coarse permission is checked, and only the passive provider's last fix is used.
        // Without the permission or a fix, latitude and longitude stay null.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = lm.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }
    }

    /**
     * Adds this request's name-value pairs to the list.
     */
    protected void fillParams(List<Object[]> params) {
        // The pairs are added in this order, which is also the order they appear in the query
        // string.
        params.add(new Object[]{NativeBridge.spu(""), packageName});
        params.add(new Object[]{NativeBridge.spu(""), devId});
        params.add(new Object[]{NativeBridge.spu(""), productId});
        params.add(new Object[]{NativeBridge.spu(""), latitude});
        params.add(new Object[]{NativeBridge.spu(""), longitude});
    }

    public String getRequestString() {
        List<Object[]> params = new ArrayList<Object[]>();
        fillParams(params);
        StringBuilder sb = new StringBuilder();
        for (Object[] param : params) {
            // Pairs with null values are dropped, so an unset latitude adds nothing.
            if (param[1] == null) {
                continue;
            }
            // The first kept pair starts with '?' and later pairs with '&'. For example, two kept
            // pairs a and b give ?a=...&b=..., and no kept pairs give an empty string.
            sb.append(sb.length() == 0 ? '?' : '&');
            try {
                // Names and values are URL-encoded as UTF-8. Double values go through
                // String.valueOf, so 37.5 becomes "37.5".
                sb.append(URLEncoder.encode((String) param[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param[1]), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                Logger.log(Log.ERROR, NativeBridge.spu(""), e);
            }
        }
        return sb.toString();
    }

    public JsonParams getNameValueJson() {
        List<Object[]> params = new ArrayList<Object[]>();
        fillParams(params);
        JsonParams json = new JsonParams();
        for (Object[] param : params) {
            try {
                // Unlike getRequestString, this passes null values on to putOpt.
                json.putOpt((String) param[0], param[1]);
            } catch (JSONException e) {
                Logger.log(Log.ERROR, NativeBridge.spu(""), e);
            }
        }
        return json;
    }
}
