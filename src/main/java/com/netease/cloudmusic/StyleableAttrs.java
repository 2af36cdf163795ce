/*
 * Groups styleable arrays with the attribute indices into them, for custom views that read their
 * XML attributes. A view passes an int[] array to obtainStyledAttributes and then reads the
 * returned TypedArray at the index fields that follow that array. It has no state or methods.
 */
package com.netease.cloudmusic;

/** Styleable arrays and attribute indices under the names its callers use, aliasing the generated R. */
public final class StyleableAttrs {
    private StyleableAttrs() {
    }

    /**
     * An int[] field lists attribute ids. Each int field after it is a position in that array, not
     * an attribute id, and is valid only on a TypedArray obtained with that same array.
     */
    public static final int[] IotPlayerSeekBar = R.styleable.IotPlayerSeekBar;
    public static final int IotPlayerSeekBar_thumbRadius = R.styleable.IotPlayerSeekBar_thumbRadius;
    public static final int IotPlayerSeekBar_thumbDrawable = R.styleable.IotPlayerSeekBar_thumbDrawable;
    public static final int IotPlayerSeekBar_useDefaultProgressColor = R.styleable.IotPlayerSeekBar_useDefaultProgressColor;
    /**
     * The IotLyricView array and its five indices repeat the same R entries that AppResourceIds
     * aliases under the same names.
     */
    public static final int[] IotLyricView = R.styleable.IotLyricView;
    public static final int IotLyricView_lyricFontSize = R.styleable.IotLyricView_lyricFontSize;
    public static final int IotLyricView_lyricFontSizeHighLight = R.styleable.IotLyricView_lyricFontSizeHighLight;
    public static final int IotLyricView_lineType = R.styleable.IotLyricView_lineType;
    public static final int IotLyricView_alignModel = R.styleable.IotLyricView_alignModel;
    public static final int IotLyricView_fadingEdgeLength = R.styleable.IotLyricView_fadingEdgeLength;
    /**
     * IotTvLyricView has a single index, style.
     */
    public static final int[] IotTvLyricView = R.styleable.IotTvLyricView;
    public static final int IotTvLyricView_style = R.styleable.IotTvLyricView_style;
    public static final int[] ExpandableHorizontalTextView = R.styleable.ExpandableHorizontalTextView;
    /**
     * expandText through expandState drop the ExpandableHorizontalTextView_ prefix of the R names.
     * They index only a TypedArray from the ExpandableHorizontalTextView array.
     */
    public static final int expandText = R.styleable.ExpandableHorizontalTextView_expandText;
    public static final int idleText = R.styleable.ExpandableHorizontalTextView_idleText;
    public static final int shrinkText = R.styleable.ExpandableHorizontalTextView_shrinkText;
    public static final int partAnimationDuration = R.styleable.ExpandableHorizontalTextView_partAnimationDuration;
    public static final int expandState = R.styleable.ExpandableHorizontalTextView_expandState;
    /**
     * RatioView has one attribute index, dimensionRatio.
     */
    public static final int[] RatioView = R.styleable.RatioView;
    public static final int RatioView_dimensionRatio = R.styleable.RatioView_dimensionRatio;
    /**
     * The six ShapeableFrameLayout indices keep their prefix and index only this array.
     */
    public static final int[] ShapeableFrameLayout = R.styleable.ShapeableFrameLayout;
    public static final int ShapeableFrameLayout_shapeInterpolation = R.styleable.ShapeableFrameLayout_shapeInterpolation;
    public static final int ShapeableFrameLayout_shapeEnabled = R.styleable.ShapeableFrameLayout_shapeEnabled;
    public static final int ShapeableFrameLayout_fadeEdgeEnabled = R.styleable.ShapeableFrameLayout_fadeEdgeEnabled;
    public static final int ShapeableFrameLayout_fadeEdgeMask = R.styleable.ShapeableFrameLayout_fadeEdgeMask;
    public static final int ShapeableFrameLayout_fadeEdgeGravity = R.styleable.ShapeableFrameLayout_fadeEdgeGravity;
    public static final int ShapeableFrameLayout_fadeEdgeSize = R.styleable.ShapeableFrameLayout_fadeEdgeSize;
    public static final int[] commonThemeIconViewStyleable = R.styleable.commonThemeIconViewStyleable;
    /**
     * The six colour and flag indices down to useNightColor drop their
     * commonThemeIconViewStyleable_ prefix. They are positions in that array alone, so they fit no
     * TypedArray built from another array.
     */
    public static final int nightColor = R.styleable.commonThemeIconViewStyleable_nightColor;
    public static final int otherColor = R.styleable.commonThemeIconViewStyleable_otherColor;
    public static final int whiteThemeColor = R.styleable.commonThemeIconViewStyleable_whiteThemeColor;
    public static final int useOtherColor = R.styleable.commonThemeIconViewStyleable_useOtherColor;
    public static final int useWhiteThemeColor = R.styleable.commonThemeIconViewStyleable_useWhiteThemeColor;
    public static final int useNightColor = R.styleable.commonThemeIconViewStyleable_useNightColor;
    public static final int[] impressViewHelperAttrs = R.styleable.impressViewHelperAttrs;
    /**
     * impressViewHelperCellDesc indexes the impressViewHelperAttrs array.
     */
    public static final int impressViewHelperCellDesc = R.styleable.impressViewHelperAttrs_impressViewHelperCellDesc;
}
