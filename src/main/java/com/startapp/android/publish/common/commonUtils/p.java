package com.startapp.android.publish.common.commonUtils;

import android.content.Context;

public class p {

    // dp to pixels
    public static int a(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
