/*
 * Reports whether the device has an active network that is connected or still connecting, using
 * the system connectivity service.
 */
package com.aldevio.avid.library.inmobi.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import bcegp.SXbbk;

public class ConnectivityChecker {
    public static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(SXbbk.spu(""))).getActiveNetworkInfo();
        // Null info means no active network and yields false.
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }
}
