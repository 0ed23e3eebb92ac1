/*
 * Reports the device's media stream volume as a percentage of its maximum.
 */
package com.inmobi.commons.core.utilities.info;

import android.content.Context;
import android.media.AudioManager;

public final class DeviceInfo {

    private DeviceInfo() {
    }

    /**
     * The media volume in percent of its maximum.
     */
    public static int getVolume(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Integer math rounds down. For example, volume 7 of max 15 gives 700 / 15 = 46. A max of
        // 0 returns 0 instead of dividing by zero.
        return max == 0 ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / max;
    }
}
