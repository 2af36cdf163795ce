/*
 * Converts dp values given as doubles to pixels through DisplayUtils, narrowing to float first.
 */
package com.netease.cloudmusic.utils;

public final class DoubleConverter {
    public static final int doubleToInt(double $this$toInt) {
        return DisplayUtils.dpToPx((float) $this$toInt);
    }

    public static final float doubleToFloat(double $this$toFloat) {
        return DisplayUtils.dpToPxFloat((float) $this$toFloat);
    }
}
