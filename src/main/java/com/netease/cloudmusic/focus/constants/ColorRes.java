package com.netease.cloudmusic.focus.constants;

import com.netease.cloudmusic.tv.R;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class ColorRes {
    private ColorRes() {
    }

    public static final int menuItemFocused = R.color.menuItemFocused;
    public static final int menuItemNormal = R.color.menuItemNormal;
    public static final int songInfoGray = R.color.songInfoGray;
    public static final int songInfoNormal = R.color.songInfoNormal;
    public static final int cate_card_bg = R.color.cate_card_bg;
    public static final int darkBackground = R.color.darkBackground;
    public static final int defaultCardColor = R.color.defaultCardColor;
    public static final int highlightColor = R.color.highlightColor;
    public static final int loadingColor = R.color.loadingColor;
    public static final int tagTextColor = R.dimen.tagTextColor;
}
