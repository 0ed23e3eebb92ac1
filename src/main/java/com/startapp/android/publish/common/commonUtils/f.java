/*
 * Decodes Base64 text into bytes and those bytes into a Bitmap; BitmapFactory returns null when
 * the bytes are not an image.
 */
package com.startapp.android.publish.common.commonUtils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class f {

    // the image that the Base64 text holds
    public static Bitmap a(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
