/*
 * Fixed integer color resource ids, held as compile-time constants: two for video-quality text
 * states and two for night text colors.
 */
package com.netease.cloudmusic.common;

public final class ColorRes2 {
    public static final int megavideoVideoQualityTextNormal = 2131755619;
    public static final int megavideoVideoQualityTextSelected = 2131755620;
    public static final int nightSecondTextColor = 2131756026;
    public static final int nightThirdTextColor = 2131756028;
}
