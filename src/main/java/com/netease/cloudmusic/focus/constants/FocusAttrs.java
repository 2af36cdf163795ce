/*
 * Gives the focus layouts' styleable arrays and attribute indices short names, each field copied
 * from the generated R when the class loads. Each int[] field is an attribute set to pass to
 * obtainStyledAttributes. Each plain int is an index into the TypedArray that such a call returns,
 * and it is valid only with the array of its own group. The fields fall into four groups:
 * constraintLayout, frameLayout, TvFocusScrollView and TvCommonButtonView. There are no methods
 * and no state, so callers read the fields directly.
 */
package com.netease.cloudmusic.focus.constants;

import com.netease.cloudmusic.tv.R;

/** Styleable arrays and attribute indices under the names its callers use, aliasing the generated R. */
public final class FocusAttrs {
    /**
     * Private and empty so the holder is never instantiated; only its static fields are used.
     */
    private FocusAttrs() {
    }

    /**
     * Attribute set for the constraint layout group; the indices after it with the
     * constraintLayout prefix are read from a TypedArray obtained with this array.
     */
    public static final int[] constraintLayout = R.styleable.constraintLayout;
    public static final int constraintLayoutRecordFocusEnabled = R.styleable.constraintLayout_constraintLayoutRecordFocusEnabled;
    public static final int constraintLayoutDefFocusId = R.styleable.constraintLayout_constraintLayoutDefFocusId;
    /**
     * Four indices, one per direction (left, right, up, down), all read from the same TypedArray;
     * the frameLayout and TvFocusScrollView groups repeat this pattern.
     */
    public static final int constraintLayoutSearchFocusLeft = R.styleable.constraintLayout_constraintLayoutSearchFocusLeft;
    public static final int constraintLayoutSearchFocusRight = R.styleable.constraintLayout_constraintLayoutSearchFocusRight;
    public static final int constraintLayoutSearchFocusUp = R.styleable.constraintLayout_constraintLayoutSearchFocusUp;
    public static final int constraintLayoutSearchFocusDown = R.styleable.constraintLayout_constraintLayoutSearchFocusDown;
    public static final int constraintLayoutNeedHorizontalShake = R.styleable.constraintLayout_constraintLayoutNeedHorizontalShake;
    public static final int constraintLayoutNeedVerticalShake = R.styleable.constraintLayout_constraintLayoutNeedVerticalShake;
    /**
     * Comes from the frameLayout styleable, so it indexes a TypedArray obtained with the
     * frameLayout array below; the same number read from a constraintLayout TypedArray can name a
     * different attribute.
     */
    public static final int recordInOutEnabled = R.styleable.frameLayout_recordInOutEnabled;
    /**
     * Attribute set for the frameLayout group; frameLayoutRecordFocusEnabled through
     * frameLayoutSearchFocusDown, and recordInOutEnabled above, all index a TypedArray obtained
     * with it.
     */
    public static final int[] frameLayout = R.styleable.frameLayout;
    public static final int frameLayoutRecordFocusEnabled = R.styleable.frameLayout_frameLayoutRecordFocusEnabled;
    public static final int frameLayoutDefFocusId = R.styleable.frameLayout_frameLayoutDefFocusId;
    public static final int frameLayoutSearchFocusLeft = R.styleable.frameLayout_frameLayoutSearchFocusLeft;
    public static final int frameLayoutSearchFocusRight = R.styleable.frameLayout_frameLayoutSearchFocusRight;
    public static final int frameLayoutSearchFocusUp = R.styleable.frameLayout_frameLayoutSearchFocusUp;
    public static final int frameLayoutSearchFocusDown = R.styleable.frameLayout_frameLayoutSearchFocusDown;
    /**
     * Unlike the two layout groups, the scroll view's indices keep the generated
     * TvFocusScrollView_ prefix; all ten of them index a TypedArray obtained with this array.
     */
    public static final int[] TvFocusScrollView = R.styleable.TvFocusScrollView;
    public static final int TvFocusScrollView_recordFocusEnabled = R.styleable.TvFocusScrollView_recordFocusEnabled;
    public static final int TvFocusScrollView_defFocusId = R.styleable.TvFocusScrollView_defFocusId;
    public static final int TvFocusScrollView_searchFocusLeft = R.styleable.TvFocusScrollView_searchFocusLeft;
    public static final int TvFocusScrollView_searchFocusRight = R.styleable.TvFocusScrollView_searchFocusRight;
    public static final int TvFocusScrollView_searchFocusUp = R.styleable.TvFocusScrollView_searchFocusUp;
    public static final int TvFocusScrollView_searchFocusDown = R.styleable.TvFocusScrollView_searchFocusDown;
    public static final int TvFocusScrollView_holdFocusInCenter = R.styleable.TvFocusScrollView_holdFocusInCenter;
    public static final int TvFocusScrollView_showFadingTop = R.styleable.TvFocusScrollView_showFadingTop;
    public static final int TvFocusScrollView_showFadingBottom = R.styleable.TvFocusScrollView_showFadingBottom;
    public static final int TvFocusScrollView_recordInOutEnabled = R.styleable.TvFocusScrollView_recordInOutEnabled;
    /**
     * Attribute set for TvCommonButtonView; the nineteen indices below belong to it and to no
     * other array.
     */
    public static final int[] TvCommonButtonView = R.styleable.TvCommonButtonView;
    public static final int TvCommonButtonView_cornerRadius = R.styleable.TvCommonButtonView_cornerRadius;
    /**
     * Colors come per state. Background and text each have normal, focused, disabled and hovered
     * entries, and the border colors below have the same four states.
     */
    public static final int TvCommonButtonView_normalBackgroundColor = R.styleable.TvCommonButtonView_normalBackgroundColor;
    public static final int TvCommonButtonView_backgroundColorFocused = R.styleable.TvCommonButtonView_backgroundColorFocused;
    public static final int TvCommonButtonView_backgroundColorDisabled = R.styleable.TvCommonButtonView_backgroundColorDisabled;
    public static final int TvCommonButtonView_normalTextColor = R.styleable.TvCommonButtonView_normalTextColor;
    public static final int TvCommonButtonView_textColorFocused = R.styleable.TvCommonButtonView_textColorFocused;
    public static final int TvCommonButtonView_textColorDisabled = R.styleable.TvCommonButtonView_textColorDisabled;
    public static final int TvCommonButtonView_backgroundColorHovered = R.styleable.TvCommonButtonView_backgroundColorHovered;
    public static final int TvCommonButtonView_textColorHovered = R.styleable.TvCommonButtonView_textColorHovered;
    public static final int TvCommonButtonView_iconTintWithText = R.styleable.TvCommonButtonView_iconTintWithText;
    public static final int TvCommonButtonView_textTint = R.styleable.TvCommonButtonView_textTint;
    /**
     * The icon has three separate indices, one size plus a width and a height; each is read on its
     * own from the TypedArray.
     */
    public static final int TvCommonButtonView_iconSize = R.styleable.TvCommonButtonView_iconSize;
    public static final int TvCommonButtonView_iconWidth = R.styleable.TvCommonButtonView_iconWidth;
    public static final int TvCommonButtonView_iconHeight = R.styleable.TvCommonButtonView_iconHeight;
    /**
     * Border width plus the four state colors. Like every index here, read it from a TypedArray
     * obtained with TvCommonButtonView, never from another group's array.
     */
    public static final int TvCommonButtonView_borderWidth = R.styleable.TvCommonButtonView_borderWidth;
    public static final int TvCommonButtonView_borderColor = R.styleable.TvCommonButtonView_borderColor;
    public static final int TvCommonButtonView_borderColorFocused = R.styleable.TvCommonButtonView_borderColorFocused;
    public static final int TvCommonButtonView_borderColorDisabled = R.styleable.TvCommonButtonView_borderColorDisabled;
    public static final int TvCommonButtonView_borderColorHover = R.styleable.TvCommonButtonView_borderColorHover;
}
