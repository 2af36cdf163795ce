/*
 * Groups bitrate values into levels so that two bitrates can be compared by level rather than by
 * exact value.
 */
package com.netease.cloudmusic.iot.base.audio.utils;

import kotlin.jvm.JvmStatic;

public final class BitrateUtils {
    public static final BitrateUtils INSTANCE = new BitrateUtils();

    private BitrateUtils() {
    }

    /**
     * For example, 256000 and 320000 both normalize to 320000, so they count as the same level.
     */
    @JvmStatic
    public static final boolean isSameLevel(int bitrate1, int bitrate2) {
        return normalizeBitrate(bitrate1) == normalizeBitrate(bitrate2);
    }

    /**
     * Five exact values are returned as they are. Any other value is bucketed: 400000 and above
     * gives 999000, 250000 to 399999 gives 320000, and anything lower, including zero or
     * negatives, gives 128000.
     */
    @JvmStatic
    public static final int normalizeBitrate(int bitrate) {
        int normalized;
        if (bitrate == 3999000) {
            normalized = 3999000;
        } else if (bitrate == 4999000) {
            normalized = 4999000;
        } else if (bitrate == 2999000) {
            normalized = 2999000;
        } else if (bitrate == 4099000) {
            normalized = 4099000;
        } else if (bitrate == 1999000) {
            normalized = 1999000;
        } else {
            normalized = bitrate >= 400000?999000:(bitrate < 400000 && bitrate >= 250000?320000:128000);
        }

        return normalized;
    }
}
