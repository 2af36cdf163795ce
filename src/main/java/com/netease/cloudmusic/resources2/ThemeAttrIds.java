/*
 * Holds the primary and secondary themed dialog attribute ids as constants.
 */
package com.netease.cloudmusic.resources2;

public final class ThemeAttrIds {
    public static final int attrPrimary = R.attr.themedDialogAttrPrimary;
    public static final int attrSecondary = R.attr.themedDialogAttrSecondary;
}
