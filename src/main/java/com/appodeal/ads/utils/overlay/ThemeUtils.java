/*
 * Builds pressed and normal color states for views and picks a set of six interface strings for
 * the device language. The two color helpers express the same pressed test in two Android forms: a
 * StateListDrawable and a ColorStateList. getLocalizedStrings maps the default locale's language
 * to one of six fixed arrays, each holding six strings.
 */
package com.appodeal.ads.utils.overlay;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

import bcegp.SXbbk;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ThemeUtils {
    public static StateListDrawable createPressedDrawable(int normalColor, int pressedColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        // When a press ends, the pressed color fades out over 200 ms.
        stateListDrawable.setExitFadeDuration(200);
        // 16842919 is android.R.attr.state_pressed
        stateListDrawable.addState(new int[]{16842919}, new ColorDrawable(pressedColor));
        // The empty state set matches every state, and a StateListDrawable uses the first entry
        // that matches, so this fallback has to be added after the pressed entry.
        stateListDrawable.addState(new int[0], new ColorDrawable(normalColor));
        return stateListDrawable;
    }

    public static String[] getLocalizedStrings() {
        String language = Locale.getDefault().getLanguage();
        if (language == null) {
            language = SXbbk.spu("");
        } else if (language.equals(SXbbk.spu("")) || language.equals(SXbbk.spu(""))) {
            language = SXbbk.spu("");
        }
        Map hashMap = new HashMap();
        hashMap.put(SXbbk.spu(""), new String[]{SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu("")});
        hashMap.put(SXbbk.spu(""), new String[]{SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu("")});
        hashMap.put(SXbbk.spu(""), new String[]{SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu("")});
        hashMap.put(SXbbk.spu(""), new String[]{SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu("")});
        hashMap.put(SXbbk.spu(""), new String[]{SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu("")});
        hashMap.put(SXbbk.spu(""), new String[]{SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu(""), SXbbk.spu("")});
        String[] strings = (String[]) hashMap.get(language);
        // A language that has no entry in the map falls back to a default entry instead of
        // returning null.
        return (strings == null || strings.length <= 0) ? (String[]) hashMap.get(SXbbk.spu("")) : strings;
    }

    public static ColorStateList createColorStateList(int normalColor, int pressedColor) {
        // A negative attribute means the state is absent, so the first set means "not pressed".
        // The two sets exclude each other, so their order does not change which color is chosen.
        return new ColorStateList(new int[][]{new int[]{-16842919}, new int[]{16842919}}, new int[]{normalColor, pressedColor});
    }
}
