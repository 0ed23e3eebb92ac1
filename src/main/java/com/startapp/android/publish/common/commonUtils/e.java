package com.startapp.android.publish.common.commonUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class e {

    // the image of that name saved in the app's files; null when there is none
    public static Bitmap a(Context context, String name) {
        return BitmapFactory.decodeFile(new File(context.getFilesDir(), name).getPath());
    }
}
