/*
 * Collects color resource ids from this package's R under fixed names in one place; the class
 * holds nothing but these int fields.
 */
package com.netease.cloudmusic.resources2;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class ColorRes2 {
    /**
     * Never instantiated; only the static fields are used.
     */
    private ColorRes2() {
    }

    /**
     * Each value is a resource id, not a color. Resolve it through Resources or ContextCompat
     * before drawing, because passing it straight to a setter that takes an ARGB int gives a wrong
     * color.
     */
    public static final int LISTEN_COUNT = R.color.LISTEN_COUNT;
    public static final int coverTextColor = R.color.coverTextColor;
    public static final int defaultBorderColor = R.color.defaultBorderColor;
    public static final int defaultThemeColor = R.color.defaultThemeColor;
    public static final int dialogBackground = R.color.dialogBackground;
    public static final int highlightTextColor = R.color.highlightTextColor;
    public static final int livingRipple = R.color.livingRipple;
    public static final int message_bubble_background = R.color.message_bubble_background;
    /**
     * Day and night variants are separate ids. Nothing here picks one by theme, so the caller
     * chooses.
     */
    public static final int radioTitleDay = R.color.radioTitleDay;
    public static final int radioTitleNight = R.color.radioTitleNight;
    public static final int recommendSpanColor = R.color.recommendSpanColor;
    public static final int switchNightCheckedColor = R.color.switchNightCheckedColor;
    public static final int switchNightUncheckedColor = R.color.switchNightUncheckedColor;
    public static final int tabBadgeBackground = R.color.tabBadgeBackground;
    public static final int tabScript = R.color.tabScript;
    public static final int tabText = R.color.tabText;
    public static final int tabTextNormal = R.color.tabTextNormal;
    public static final int themeColorDefault = R.color.themeColorDefault;
    public static final int themeRedGradientStart = R.color.themeRedGradientStart;
    public static final int titleTextDay = R.color.titleTextDay;
    public static final int titleTextNight = R.color.titleTextNight;
}
