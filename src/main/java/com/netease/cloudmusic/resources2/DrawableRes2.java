/*
 * Maps snake_case drawable resources of this package's R to the names callers use, so here the
 * field names differ from the resource names.
 */
package com.netease.cloudmusic.resources2;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class DrawableRes2 {
    /**
     * Holder only; never instantiated.
     */
    private DrawableRes2() {
    }

    public static final int HIGH_QUALITY_ICON_BIG = R.drawable.high_quality_icon_big;
    /**
     * Same id as highQualityIconSmall: both names point at high_quality_icon_small, so either can
     * be used.
     */
    public static final int HIGH_QUALITY_ICON_SMALL = R.drawable.high_quality_icon_small;
    public static final int LISTEN_NUM_ICON = R.drawable.listen_num_icon;
    public static final int clearInputIcon = R.drawable.clear_input_icon;
    /**
     * Not the same as HIGH_QUALITY_ICON_BIG: it aliases high_quality_icon_large, a separate
     * resource.
     */
    public static final int highQualityIconLarge = R.drawable.high_quality_icon_large;
    public static final int highQualityIconSmall = R.drawable.high_quality_icon_small;
    public static final int iconCircle = R.drawable.icon_circle;
    public static final int iconCircleBackground = R.drawable.icon_circle_background;
    public static final int iconDefault = R.drawable.icon_default;
    public static final int listLoadingAnimation = R.drawable.list_loading_animation;
    public static final int nightThemeShadow = R.drawable.night_theme_shadow;
    public static final int playCountIcon = R.drawable.play_count_icon;
    public static final int playTimerIcon = R.drawable.play_timer_icon;
    public static final int privacyIcon = R.drawable.privacy_icon;
    public static final int transparent_bg = R.drawable.transparent_bg;
    public static final int whiteThemeShadow = R.drawable.white_theme_shadow;
}
