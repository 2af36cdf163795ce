/*
 * Maps any bitrate onto a fixed set of values: five exact values pass through unchanged, and all
 * others are bucketed by range.
 */
package com.netease.cloudmusic.utils.quality;

public final class BitrateNormalizer {
   public static final BitrateNormalizer INSTANCE = new BitrateNormalizer();

    private BitrateNormalizer() {
    }

    public final int normalizeBitrate(int bitrate) {
        // Example: 300000 becomes 320000, 400000 or 2000000 becomes 999000, and 100000 or any
        // negative value becomes 128000.
        return bitrate == 3999000 ? 3999000 : (bitrate == 4999000 ? 4999000 : (bitrate == 2999000 ? 2999000 : (bitrate == 4099000 ? 4099000 : (bitrate == 1999000 ? 1999000 : (bitrate >= 400000 ? 999000 : (400000 > bitrate && 250000 <= bitrate ? 320000 : 128000))))));
    }
}
