package com.netease.cloudmusic.utils.quality;

import kotlin.jvm.JvmStatic;

public final class QualityLevelParser {
   public static final QualityLevelParser INSTANCE = new QualityLevelParser();

    private QualityLevelParser() {
    }

    /**
     * Matching is exact and case-sensitive, so "Dolby" returns defaultBitrate. The five results
     * are the same values BitrateNormalizer passes through unchanged.
     */
    @JvmStatic
    public static final int getBitrateForLevel(String level, int defaultBitrate) {
        // The null-or-empty check must come first, because a switch on a null String throws
        // NullPointerException.
        if (level != null && level.length() != 0) {
            if (level != null) {
                switch (level) {
                    case "dolby":
                        return 2999000;
                    case "hires":
                        return 1999000;
                    case "sky":
                        return 4099000;
                    case "jyeffect":
                        return 3999000;
                    case "jymaster":
                        return 4999000;
                    default:
                        return defaultBitrate;
                }
            } else {
               return defaultBitrate;
            }
        } else {
            return defaultBitrate;
        }
    }
}
