package com.appodeal.ads.networks;

import android.content.Context;

import app.bootstrap.NativeBridge;

import com.appodeal.ads.AdUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

// ids by which the networks know this device
public class DeviceIds {

    // the device's id as the networks' test device lists take it: digest of the Android id, in upper-case hex
    public static String getTestDeviceId(Context context) {
        // A null id becomes the text "null" and is hashed as such.
        String deviceId = String.valueOf(AdUtils.getDeviceId(context));
        try {
            MessageDigest digest = MessageDigest.getInstance(NativeBridge.decode(""));
            // BigInteger with signum 1 reads the digest as positive, so no minus sign appears.
            // getBytes uses the platform charset. Locale.ENGLISH keeps the upper-casing free of
            // locale rules.
            return String.format(Locale.ENGLISH, NativeBridge.decode(""), new BigInteger(1, digest.digest(deviceId.getBytes()))).toUpperCase(Locale.ENGLISH);
        } catch (NoSuchAlgorithmException e) {
            // Without the algorithm the raw id is returned unhashed.
            return deviceId;
        }
    }
}
