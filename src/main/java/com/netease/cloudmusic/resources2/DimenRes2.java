/*
 * Collects dimension resource ids from this package's R under names equal to the resource names;
 * there is no logic, only int fields.
 */
package com.netease.cloudmusic.resources2;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class DimenRes2 {
    /**
     * Not instantiable; the fields are reached statically.
     */
    private DimenRes2() {
    }

    /**
     * These are ids, not sizes. A pixel value comes from Resources, for example
     * getDimensionPixelSize, which converts dp or sp for the current display.
     */
    public static final int CORNER_RADIUS = R.dimen.CORNER_RADIUS;
    public static final int bannerLabelRadius = R.dimen.bannerLabelRadius;
    public static final int bannerViewPaddingRight = R.dimen.bannerViewPaddingRight;
    public static final int clickBigIndicatorRadius = R.dimen.clickBigIndicatorRadius;
    public static final int clickBigIndicatorWidePadding = R.dimen.clickBigIndicatorWidePadding;
    public static final int clickIndicatorRadius = R.dimen.clickIndicatorRadius;
    public static final int clickIndicatorWidePadding = R.dimen.clickIndicatorWidePadding;
    public static final int confirmDialogWidth = R.dimen.confirmDialogWidth;
    public static final int labelRadius = R.dimen.labelRadius;
    public static final int message_bubble_dot_size = R.dimen.message_bubble_dot_size;
    public static final int miniPlayerBarHeight = R.dimen.miniPlayerBarHeight;
    public static final int moveIndicatorVerticalOffset = R.dimen.moveIndicatorVerticalOffset;
    public static final int moveIndicatorWidePadding = R.dimen.moveIndicatorWidePadding;
    public static final int paddingLeft = R.dimen.paddingLeft;
    public static final int paddingRight = R.dimen.paddingRight;
    public static final int paddingVertical = R.dimen.paddingVertical;
    public static final int progressBarSmallSize = R.dimen.progressBarSmallSize;
    /**
     * tabTextSize and tabTextSizeBig are two separate resources, so changing one size leaves the
     * other alone.
     */
    public static final int tabTextSize = R.dimen.tabTextSize;
    public static final int tabTextSizeBig = R.dimen.tabTextSizeBig;
}
