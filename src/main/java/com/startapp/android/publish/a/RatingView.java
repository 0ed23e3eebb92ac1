package com.startapp.android.publish.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.bootstrap.NativeBridge;

import com.startapp.android.publish.common.commonUtils.DimensionUtils;
import com.startapp.android.publish.common.commonUtils.e;
import com.startapp.android.publish.common.commonUtils.f;

/**
 * Shows a rating as a horizontal row of star images; setRating clears and rebuilds the row, and
 * addStar loads, scales and pads each star.
 */
public class RatingView extends LinearLayout {
    public RatingView(Context context) {
        super(context);
    }

    public void setRating(float rating) {
        // Clearing first keeps repeated calls from stacking one row on top of another.
        removeAllViews();
        // round to closest .5
        float roundedRating = Math.round(rating * 2) / 2f;
        // For 3.7: 7.4 rounds to 7, giving 3.5, so 3 full stars, one half star and 1 empty star,
        // five in all for ratings from 0 to 5.
        int fullStars = (int) Math.floor(roundedRating);
        boolean halfStar = roundedRating - fullStars == 0.5f;
        // Above 5 this goes negative and the empty-star loop does not run.
        int emptyStars = 5 - fullStars - (halfStar ? 1 : 0);
        for (int i = 0; i < fullStars; i++) {
            addStar(NativeBridge.spu(""));
        }
        if (halfStar) {
            addStar(NativeBridge.spu(""));
        }
        for (int i = 0; i < emptyStars; i++) {
            addStar(NativeBridge.spu(""));
        }
    }

    private void addStar(String starImage) {
        try {
            int starLeftPadding = DimensionUtils.dpToPx(getContext(), 2);
            int starRightPadding = DimensionUtils.dpToPx(getContext(), 5);
            ImageView star = new ImageView(getContext());
            Bitmap starFullBitmap = e.a(getContext(), starImage);
            if (starFullBitmap == null) {
                // Falls back to f.a when e.a yields no bitmap.
                starFullBitmap = f.a(starImage);
            }
            // Each star is scaled to a 15dp square, then given 2dp left and 5dp right padding.
            star.setImageBitmap(Bitmap.createScaledBitmap(starFullBitmap,
                    DimensionUtils.dpToPx(getContext(), 15),
                    DimensionUtils.dpToPx(getContext(), 15), true));
            star.setPadding(starLeftPadding, 0, starRightPadding, 0);
            // A NullPointerException while building a star drops only that star, so the row can
            // show fewer than five.
            addView(star);
        } catch (NullPointerException ignored) {
            // do nothing.
        }
    }
}
