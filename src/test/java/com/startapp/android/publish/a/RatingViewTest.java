/*
 * Checks that RatingView holds five child views after each rating is set. A new rating replaces
 * the old children rather than adding to them, so 3.3 and then 4.8 both leave five.
 */
package com.startapp.android.publish.a;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatingViewTest {

    @Test
    public void setRatingDrawsFiveStarsAndReplacesThemOnTheNextRating() {
        RatingView view = new RatingView(RuntimeEnvironment.getApplication());

        view.setRating(3.3f);
        assertEquals(5, view.getChildCount());

        view.setRating(4.8f);
        assertEquals(5, view.getChildCount());
    }
}
