/*
 * Converts dp to pixels by display density, rounded: 3dp at density 1.5 gives 4.5, so 5px.
 */
package com.startapp.android.publish.common.commonUtils;

import android.content.Context;

public class DimensionUtils {

    // dp to pixels
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
