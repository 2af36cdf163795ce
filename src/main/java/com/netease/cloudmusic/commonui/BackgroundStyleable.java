/*
 * Gathers styleable arrays and attribute indices of the generated R under fixed names; each int[]
 * field is the R array itself, not a copy, and each int field is an index into one of those
 * arrays, read from the TypedArray that obtainStyledAttributes returns for that array.
 */
package com.netease.cloudmusic.commonui;

import com.netease.cloudmusic.tv.R;

/** Styleable arrays and attribute indices under the names its callers use, aliasing the generated R. */
public final class BackgroundStyleable {
    /**
     * Private, so other classes cannot create instances; every member is used statically.
     */
    private BackgroundStyleable() {
    }

    /**
     * An index works only with the array it belongs to: after obtainStyledAttributes(attrs,
     * HeaderBackgroundBehavior), the collapsed height is read at
     * HeaderBackgroundBehavior_collapsedHeight; the same number used with a TypedArray of another
     * array reads a different attribute.
     */
    public static final int[] HeaderBackgroundBehavior = R.styleable.HeaderBackgroundBehavior;
    public static final int HeaderBackgroundBehavior_collapsedHeight = R.styleable.HeaderBackgroundBehavior_collapsedHeight;
    public static final int[] HeaderBehavior = R.styleable.HeaderBehavior;
    public static final int HeaderBehavior_headerPadding = R.styleable.HeaderBehavior_headerPadding;
    /**
     * HeaderBehavior and ScrollHeaderBehavior each have their own maxOffset index; the two are not
     * interchangeable.
     */
    public static final int HeaderBehavior_maxOffset = R.styleable.HeaderBehavior_maxOffset;
    public static final int[] ScrollHeaderBehavior = R.styleable.ScrollHeaderBehavior;
    public static final int ScrollHeaderBehavior_maxOffset = R.styleable.ScrollHeaderBehavior_maxOffset;
    public static final int[] AnimatableDraweeView = R.styleable.AnimatableDraweeView;
    /**
     * animRes is read from a TypedArray of AnimatableDraweeView; like every index here its value
     * comes from R, so after a rebuild a change to the attribute list in the resource files moves
     * it without any edit to this class.
     */
    public static final int AnimatableDraweeView_animRes = R.styleable.AnimatableDraweeView_animRes;
    public static final int[] BubbleLayout = R.styleable.BubbleLayout;
    public static final int BubbleLayout_arrowWidth = R.styleable.BubbleLayout_arrowWidth;
    public static final int BubbleLayout_arrowHeight = R.styleable.BubbleLayout_arrowHeight;
    public static final int BubbleLayout_angle = R.styleable.BubbleLayout_angle;
    public static final int BubbleLayout_arrowPosition = R.styleable.BubbleLayout_arrowPosition;
    public static final int BubbleLayout_bubbleColor = R.styleable.BubbleLayout_bubbleColor;
    public static final int BubbleLayout_arrowLocation = R.styleable.BubbleLayout_arrowLocation;
    public static final int BubbleLayout_arrowCenter = R.styleable.BubbleLayout_arrowCenter;
    /**
     * DOT_SIZE_ATTR is the index of DOT_SIZE_ATTR within the ATTRS array, exposed without the
     * ATTRS_ prefix that R gives it.
     */
    public static final int[] ATTRS = R.styleable.ATTRS;
    public static final int DOT_SIZE_ATTR = R.styleable.ATTRS_DOT_SIZE_ATTR;
    public static final int[] ShadowLayout = R.styleable.ShadowLayout;
    public static final int ShadowLayout_radius = R.styleable.ShadowLayout_radius;
    public static final int ShadowLayout_blurRadius = R.styleable.ShadowLayout_blurRadius;
    public static final int ShadowLayout_offsetX = R.styleable.ShadowLayout_offsetX;
    public static final int ShadowLayout_offsetY = R.styleable.ShadowLayout_offsetY;
    public static final int ShadowLayout_color = R.styleable.ShadowLayout_color;
    /**
     * ShadowLayout_backgroundColor and the BackgroundColor field further down differ only in case
     * and point at two separate R indices of ShadowLayout.
     */
    public static final int ShadowLayout_backgroundColor = R.styleable.ShadowLayout_backgroundColor;
    /**
     * From here the commonBackground indices drop the array prefix: lineWidth through radius all
     * index commonBackground, so radius here is neither ShadowLayout_radius nor Background_radius.
     */
    public static final int[] commonBackground = R.styleable.commonBackground;
    public static final int lineWidth = R.styleable.commonBackground_lineWidth;
    public static final int linePaddingLeft = R.styleable.commonBackground_linePaddingLeft;
    public static final int lineColor = R.styleable.commonBackground_lineColor;
    public static final int backgroundColor = R.styleable.commonBackground_backgroundColor;
    public static final int pressedColor = R.styleable.commonBackground_pressedColor;
    public static final int rippleColor = R.styleable.commonBackground_rippleColor;
    public static final int rippleMask = R.styleable.commonBackground_rippleMask;
    public static final int radius = R.styleable.commonBackground_radius;
    public static final int[] FloatingFrameLayout = R.styleable.FloatingFrameLayout;
    public static final int FloatingFrameLayout_backToEdge = R.styleable.FloatingFrameLayout_backToEdge;
    /**
     * borderWidth, color and secondColor index LoadingProgressBar; LoadingProgressBar_color and
     * ShadowLayout_color are distinct indices.
     */
    public static final int[] LoadingProgressBar = R.styleable.LoadingProgressBar;
    public static final int LoadingProgressBar_borderWidth = R.styleable.LoadingProgressBar_borderWidth;
    public static final int LoadingProgressBar_color = R.styleable.LoadingProgressBar_color;
    public static final int LoadingProgressBar_secondColor = R.styleable.LoadingProgressBar_secondColor;
    public static final int[] Background = R.styleable.Background;
    /**
     * Background_useCompat and Background_tintColor index the Background array, as do the
     * Background_ fields listed after the RainbowTextView group.
     */
    public static final int Background_useCompat = R.styleable.Background_useCompat;
    public static final int Background_tintColor = R.styleable.Background_tintColor;
    public static final int[] RainbowTextView = R.styleable.RainbowTextView;
    public static final int RainbowTextView_drawBorder = R.styleable.RainbowTextView_drawBorder;
    public static final int RainbowTextView_drawNormal = R.styleable.RainbowTextView_drawNormal;
    public static final int RainbowTextView_borderRadius = R.styleable.RainbowTextView_borderRadius;
    public static final int RainbowTextView_borderWidth = R.styleable.RainbowTextView_borderWidth;
    public static final int RainbowTextView_drawFill = R.styleable.RainbowTextView_drawFill;
    public static final int Background_radius = R.styleable.Background_radius;
    public static final int Background_fillColor = R.styleable.Background_fillColor;
    public static final int Background_circle = R.styleable.Background_circle;
    /**
     * strokeWith is spelled as in R, and callers must use this spelling.
     */
    public static final int Background_strokeWith = R.styleable.Background_strokeWith;
    public static final int Background_strokeColor = R.styleable.Background_strokeColor;
    public static final int Background_radiusMode = R.styleable.Background_radiusMode;
    public static final int Background_ratio = R.styleable.Background_ratio;
    public static final int Background_disableColor = R.styleable.Background_disableColor;
    public static final int Background_startColor = R.styleable.Background_startColor;
    public static final int Background_centerColor = R.styleable.Background_centerColor;
    public static final int Background_endColor = R.styleable.Background_endColor;
    public static final int Background_orientation = R.styleable.Background_orientation;
    public static final int Background_maxWidth = R.styleable.Background_maxWidth;
    /**
     * These six index ShadowLayout though they carry no ShadowLayout_ prefix; use them only with a
     * TypedArray obtained for ShadowLayout.
     */
    public static final int CornerRadius = R.styleable.ShadowLayout_CornerRadius;
    public static final int ShadowRadius = R.styleable.ShadowLayout_ShadowRadius;
    public static final int Dx = R.styleable.ShadowLayout_Dx;
    public static final int Dy = R.styleable.ShadowLayout_Dy;
    public static final int ShadowColor = R.styleable.ShadowLayout_ShadowColor;
    public static final int BackgroundColor = R.styleable.ShadowLayout_BackgroundColor;
}
