/*
 * Maps a key, ignoring case, to a fixed replacement when it equals one of three known values, and
 * otherwise returns it with a fixed prefix. A null key throws NullPointerException.
 */
package com.inmobi.ads;

import app.bootstrap.NativeBridge;

public class bj
{
    public static String a(String key)
    {
        String normalizedKey = key;

        if (normalizedKey.equalsIgnoreCase(NativeBridge.decode("")))
        {
            normalizedKey = NativeBridge.decode("");
        }
        else if (normalizedKey.equalsIgnoreCase(NativeBridge.decode("")))
        {
            normalizedKey = NativeBridge.decode("");
        }
        else if (normalizedKey.equalsIgnoreCase(NativeBridge.decode("")))
        {
            normalizedKey = NativeBridge.decode("");
        }
        else
        {
            // Unmatched keys keep their original case behind the prefix.
            normalizedKey = NativeBridge.decode("") + normalizedKey;
        }

        return normalizedKey;
    }
}
