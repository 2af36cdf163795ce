/*
 * Gathers resource ids, mostly dimensions, under short names that callers pass to resource
 * lookups; nothing is computed and the class cannot be instantiated.
 */
package com.netease.cloudmusic.focus.constants;

import com.netease.cloudmusic.tv.R;

/** Resource ids under the names its callers use: each field aliases the generated R, so it stays a compile-time constant. */
public final class DimenRes {
    /**
     * Private so no instance of this constant holder can be made.
     */
    private DimenRes() {
    }

    public static final int addIconSize = R.dimen.addIconSize;
    public static final int addedIconSize = R.dimen.addedIconSize;
    public static final int badgeSize = R.dimen.badgeSize;
    /**
     * Though named as counts, columnCount, rowCount and focusScale point at dimension resources,
     * so their values are read as dimensions.
     */
    public static final int columnCount = R.dimen.columnCount;
    public static final int cornerRadius = R.dimen.cornerRadius;
    public static final int deleteIconSize = R.dimen.deleteIconSize;
    public static final int focusScale = R.dimen.focusScale;
    public static final int iconSize = R.dimen.iconSize;
    public static final int itemMarginStart = R.dimen.itemMarginStart;
    public static final int itemMarginTop = R.dimen.itemMarginTop;
    public static final int itemSpacing = R.dimen.itemSpacing;
    public static final int paddingBottom = R.dimen.paddingBottom;
    public static final int paddingEnd = R.dimen.paddingEnd;
    public static final int paddingStart = R.dimen.paddingStart;
    public static final int paddingTop = R.dimen.paddingTop;
    public static final int rowCount = R.dimen.rowCount;
    public static final int subtitleTextSize = R.dimen.subtitleTextSize;
    public static final int titleTextSize = R.dimen.titleTextSize;
    public static final int topIconSize = R.dimen.topIconSize;
    /**
     * These two are string ids, not dimensions, despite the class name; pass them to string
     * lookups only.
     */
    public static final int changeLabel = R.string.changeLabel;
    public static final int moreLabel = R.string.moreLabel;
}
