/*
 * Checks that ThemeUtils builds color state lists and drawables that switch to a second color when
 * pressed, and that its localized strings fall back to defaults. Also checks that ReportPayload
 * places the given text inside the report JSON. Colors are passed as the ints 1 (normal) and 2
 * (pressed), so results compare directly as numbers.
 */
package com.appodeal.ads.utils.overlay;

import static org.junit.Assert.assertEquals;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OverlayTest {

    @Test
    public void pressedStateTakesThePressedColor() {
        int[] pressed = {android.R.attr.state_pressed};
        ColorStateList colors = ThemeUtils.createColorStateList(1, 2);
        // The pressed state gives the second argument, 2, and an empty state set falls back to the
        // first, 1.
        assertEquals(2, colors.getColorForState(pressed, 0));
        assertEquals(1, colors.getColorForState(new int[0], 0));

        StateListDrawable drawable = ThemeUtils.createPressedDrawable(1, 2);
        // Setting the pressed state selects the ColorDrawable for color 2 as the current drawable.
        drawable.setState(pressed);
        assertEquals(2, ((ColorDrawable) drawable.getCurrent()).getColor());
        // no language is listed under its hidden name: the default texts come back
        assertEquals(6, ThemeUtils.getLocalizedStrings().length);
    }

    // every key is "": the details, put last, hold the text under ""
    @Test
    public void reportCarriesTheText() throws Exception {
        ReportPayload payload = new ReportPayload("key", "1.0", "pkg", "banner", 5);
        // The text is found under "" in the nested object that is itself stored under "".
        JSONObject report = payload.buildReport(0, RuntimeEnvironment.getApplication(), "text");
        assertEquals("text", report.getJSONObject("").getString(""));
    }
}
