/*
 * Builds a text tag drawable: a square or round-cornered border around a short label, optionally
 * followed by a second drawable on its right. A Builder collects settings in which zero means "use
 * the default". The private constructor resolves those defaults, measures the text once and fixes
 * the size, bounds and border rectangle, and draw only replays that precomputed layout. Static
 * factories preset common radius, color and size combinations. After build, the corner radius is
 * the only setting that can still change.
 */
package com.netease.cloudmusic.ui.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import com.netease.cloudmusic.ColorRes;
import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.theme.core.ResourceRouter;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

public class TagDrawable extends Drawable {
    /**
     * Default border width, also used as the inset of the border rectangle; it is computed once
     * when the class loads.
     */
    private static final int STROKE_WIDTH = NeteaseMusicUtils.dpToPx(0.67f);

    /**
     * Two-dp rounded corners with the colors left at zero, so the border takes the theme color,
     * the text follows the border, and the size is the default 9 sp.
     */
    public static TagDrawable newRoundTagDrawable(String content) {
        return TagDrawable.newBuilder().content(content).radius(NeteaseMusicUtils.dpToPx(2.0f)).build();
    }

    /**
     * No radius is set, so draw uses plain square corners; text and border share one themed color.
     */
    public static TagDrawable newRectangleWhiteTagDrawable(String content) {
        return TagDrawable.newBuilder()
                .content(content)
                .textColor(ResourceRouter.getInstance().getColor(ColorRes.rectangleTagColor))
                .strokeColor(ResourceRouter.getInstance().getColor(ColorRes.rectangleTagColor))
                .build();
    }

    /**
     * Round 8 sp tag whose text and border colors come from separate theme entries.
     */
    public static TagDrawable newRoundWhiteTagDrawable(String content) {
        return newRoundWhiteTagDrawable(content, 8, ResourceRouter.getInstance().getColor(ColorRes.roundWhiteTagTextColor), ResourceRouter.getInstance().getColor(ColorRes.roundWhiteTagStrokeColor));
    }



    /**
     * Optional drawable drawn to the right of the text; the constructor fixes its bounds to its
     * intrinsic size, and its width and height feed into the tag's size.
     */
    private Drawable innerDrawable;

    public static TagDrawable newRoundWhiteTagDrawable(String content, int textSize, int textColor, int strokeColor) {
        return TagDrawable.newBuilder()
                .content(content)
                .radius(NeteaseMusicUtils.dpToPx(2.0f))
                .textColor(textColor)
                .strokeColor(strokeColor)
                .textSize(textSize)
                .build();
    }

    /**
     * One color for both text and border, at 8 sp.
     */
    public static TagDrawable newRoundTagDrawable(String content, int color) {
        return TagDrawable.newBuilder()
                .content(content)
                .radius(NeteaseMusicUtils.dpToPx(2.0f))
                .textColor(color)
                .strokeColor(color)
                .textSize(8)
                .build();
    }
    /**
     * Caller-chosen radius and border alpha; an alpha of 0 keeps the border color's own alpha.
     */
    public static TagDrawable newRoundWhiteTagDrawable(String content, int textSize, int radius, int textColor, int strokeColor, int alpha) {
        return TagDrawable.newBuilder()
                .content(content)
                .radius(radius)
                .textColor(textColor)
                .storkAlpha(alpha)
                .strokeColor(strokeColor)
                .textSize(textSize)
                .build();
    }

    /**
     * Passing the stroke color as solid color makes the constructor switch the border paint to
     * fill-and-stroke, so the whole tag is filled with that color and the text color must contrast
     * with it.
     */
    public static TagDrawable newRoundTagDrawable(String content, int textColor, int strokeColor) {
        return TagDrawable.newBuilder()
                .content(content)
                .radius(NeteaseMusicUtils.dpToPx(2.0f))
                .textColor(textColor)
                .strokeColor(strokeColor)
                .solidColor(strokeColor)
                .build();
    }

    /**
     * Filled variant of the above with an explicit text size in sp.
     */
    public static TagDrawable newRoundTagDrawable(String content, int textSize, int textColor, int strokeColor) {
        return TagDrawable.newBuilder()
                .content(content)
                .radius(NeteaseMusicUtils.dpToPx(2.0f))
                .textColor(textColor)
                .textSize(textSize)
                .strokeColor(strokeColor)
                .solidColor(strokeColor)
                .build();
    }

    /**
     * Corner radius read on every draw; a value of 0 or below draws a square-cornered rectangle.
     */
    private int mRadius;
    private Paint mPaint;
    private String mContent;
    private Rect mTextBounds = new Rect();
    /**
     * 相对于右侧内部的widget的padding
     */
    private int innerDrawablePadding;
    /**
     * 距离外部边缘的padding
     * {@link #getIntrinsicWidth()}需要含上这段{@link #padding}
     */
    private int padding;
    /**
     * Extra leftward shift of the text origin in pixels, applied on top of the centered start.
     */
    private int mStartTranslate;
    private Typeface typeface;
    private boolean fakeBold;

    // 以左上为原点
    private final RectF mRectF = new RectF(0, 0, 0, 0);
    /**
     * Paints the border and, when a solid color was given, the fill as well.
     */
    private final Paint mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Tag size without the outer padding; mBgWidth holds the text width, the horizontal inset, and
     * the inner drawable plus its gap.
     */
    private int mBgWidth, mBgHeight;
    /**
     * Font line height from the top to the bottom metric, independent of which glyphs are drawn.
     */
    private int mTextHeight;

    @Override
    public void draw(Canvas canvas) {
        // Shifts everything right by the outer padding, which is why getIntrinsicWidth adds
        // padding to mBgWidth.
        canvas.translate(padding, 0);
        if (mRadius > 0) {
            canvas.drawRoundRect(mRectF, mRadius, mRadius, mStrokePaint);
        } else {
            canvas.drawRect(mRectF, mStrokePaint);
        }
        // 左侧起始绘制
        int start = (mBgWidth - mTextBounds.width()
                - (innerDrawable == null ? 0 : (innerDrawablePadding + innerDrawable.getIntrinsicWidth()))) / 2;

        // mBgWidth is the text width plus the inset plus the inner drawable, so start works out to
        // half the inset, for example 4 dp at 8 sp or more. vHeight is the middle of the glyph
        // bounds relative to the baseline. With bounds top -20 and bottom 4 it is -8, so a 30 px
        // tall tag puts the baseline at 23 and the glyphs span 3 to 27.
        int vHeight = (mTextBounds.top + mTextBounds.bottom) / 2;
        // Subtracting mTextBounds.left places the first glyph's visible edge, not the pen origin,
        // at start.
        canvas.drawText(mContent, start - mTextBounds.left - mStartTranslate, mBgHeight / 2 - vHeight, mPaint);
        if (innerDrawable != null) {
            // Moves past the text and the gap, then centers the inner drawable vertically; this
            // translate adds to the earlier padding shift.
            canvas.translate(start + mTextBounds.width() + innerDrawablePadding, (mBgHeight - innerDrawable.getIntrinsicHeight()) / 2);
            innerDrawable.draw(canvas);
        }
    }

    private TagDrawable(Builder builder) {
        // Zero means unset throughout: a missing stroke color falls back to the night-aware theme
        // color, and a missing text color copies the stroke color.
        int strokeColor = builder.mStorkeColor
                == 0
                ? ResourceRouter.getInstance().getThemeColorWithNight()
                : builder.mStorkeColor;
        int textColor = builder.mTextColor == 0 ? strokeColor : builder.mTextColor;
        // Text size is in sp and is converted to pixels with the display metrics below.
        float textSize = builder.mTextSize == 0 ? 9f : builder.mTextSize;
        mContent = builder.mContent;
        padding = builder.drawablePadding;
        mStartTranslate = builder.mStartTranslate;
        mRadius = builder.mRadius;
        innerDrawable = builder.innerDrawable;
        innerDrawablePadding = builder.innerDrawablePadding;
        typeface = builder.typeface;
        fakeBold = builder.fakeBold;
        if (innerDrawable != null) {
            innerDrawable.setBounds(0,0, innerDrawable.getIntrinsicWidth(), innerDrawable.getIntrinsicHeight());
        }
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(textColor);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, NeteaseMusicApplication.getInstance().getResources().getDisplayMetrics()));
        if (typeface != null) {
            mPaint.setTypeface(typeface);
        }
        if(fakeBold){
            mPaint.setFakeBoldText(true);
        }
        // The text is measured once here, so content must be set before build; the text cannot
        // change afterwards.
        mPaint.getTextBounds(mContent, 0, mContent.length(), mTextBounds);
        //文字高度
        mTextHeight = mPaint.getFontMetricsInt().bottom - mPaint.getFontMetricsInt().top;

        // Below 8 sp the horizontal inset is 4 dp plus both border widths, otherwise it is 8 dp.
        // For example, 30 px of text at 9 sp on a screen where 8 dp is 24 px gives 54 px, plus the
        // inner drawable and its gap if there is one.
        mBgWidth = mTextBounds.width()
                + (textSize < 8 ? NeteaseMusicUtils.dpToPx(4.0f) + (STROKE_WIDTH << 1) : NeteaseMusicUtils.dpToPx(8.0f))
                + (innerDrawable == null ? 0 : (innerDrawablePadding + innerDrawable.getIntrinsicWidth()));

        // Height is the font line height plus 2 dp, raised to the inner drawable's height when
        // that is taller.
        mBgHeight = Math.max(mTextHeight + NeteaseMusicUtils.dpToPx(2.0f), (innerDrawable != null ? innerDrawable.getIntrinsicHeight() : 0) );
        mStrokePaint.setColor(strokeColor);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        // An alpha of 0 is treated as unset rather than fully transparent.
        if(builder.mStrokeAlpha!=0){
            mStrokePaint.setAlpha(builder.mStrokeAlpha);
        }
        // A builder stroke width of 0 falls back to the default width.
        mStrokePaint.setStrokeWidth(builder.mStrokeWidth == 0 ? STROKE_WIDTH : builder.mStrokeWidth);

        // Only whether the solid color is nonzero matters; the fill is painted in the stroke
        // paint's color.
        if (builder.mSolidColor != 0) {
            mStrokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }

        // Bounds exclude the outer padding.
        setBounds(0, 0, mBgWidth, mBgHeight);
        // Inset by the default stroke width so the border line, which is centered on the rectangle
        // edge, stays inside the bounds.
        mRectF.set(STROKE_WIDTH, STROKE_WIDTH, mBgWidth - STROKE_WIDTH, mBgHeight - STROKE_WIDTH);
    }

    /**
     * Collects tag settings; a numeric field left at 0 or a reference left null selects the
     * constructor's default or leaves that feature off.
     */
    @SuppressWarnings("WeakerAccess")
    public static final class Builder {
        private String mContent;
        private int mStrokeWidth;
        private int mStrokeAlpha;
        private int mTextColor;
        private float mTextSize;
        private int mStorkeColor;
        private int mSolidColor;
        private int mStartTranslate;
        private int mRadius;
        private int drawablePadding;
        private Drawable innerDrawable;
        private int innerDrawablePadding;
        private Typeface typeface;
        private boolean fakeBold;

        private Builder() {
        }

        public Builder fakeBold(boolean fakeBold){
            this.fakeBold = fakeBold;
            return this;
        }
        @Deprecated
        public Builder typeFace(Typeface typeFace) {
            this.typeface = typeFace;
            return this;
        }

        public TagDrawable build() {
            return new TagDrawable(this);
        }

        public Builder content(String content) {
            this.mContent = content;
            return this;
        }

        /**
         * Outer left padding, applied in draw and added to the intrinsic width.
         */
        public Builder drawablePadding(int padding) {
            this.drawablePadding = padding;
            return this;
        }

        public Builder innerDrawable(Drawable innerDrawable) {
            this.innerDrawable = innerDrawable;
            return this;
        }

        public Builder innerDrawablePadding(int padding) {
            this.innerDrawablePadding = padding;
            return this;
        }

        public Builder strokeWidth(int width) {
            this.mStrokeWidth = width;
            return this;
        }
        /**
         * Alpha from 0 to 255, applied to the border paint only.
         */
        public Builder storkAlpha(int alpha){
            this.mStrokeAlpha = alpha;
            return this;
        }
        public Builder textColor(int color) {
            this.mTextColor = color;
            return this;
        }

        public Builder textSize(float textSize) {
            this.mTextSize = textSize;
            return this;
        }

        public Builder solidColor(int color) {
            this.mSolidColor = color;
            return this;
        }

        public Builder strokeColor(int color) {
            this.mStorkeColor = color;
            return this;
        }

        /**
         * Pixels by which the text moves left of its centered position.
         */
        public Builder startTranslate(int translate) {
            this.mStartTranslate = translate;
            return this;
        }

        /**
         * Radius in pixels; 0 gives square corners.
         */
        public Builder radius(int radius) {
            this.mRadius = radius;
            return this;
        }
    }

    /**
     * Alpha and color filters are not applied; the drawable always paints with its own colors.
     */
    @Override
    public void setAlpha(int alpha) {
        // ignore
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // ignore
    }

    @Override
    public int getOpacity() {
        // Opacity depends on the chosen colors, so it is reported as unknown.
        return PixelFormat.UNKNOWN;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBgHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return mBgWidth + padding;
    }

    public int getRadius() {
        return mRadius;
    }

    /**
     * The new radius takes effect on the next draw; this setter does not invalidate the drawable,
     * so a redraw must come from elsewhere.
     */
    public void setRadius(int radius) {
        this.mRadius = radius;
    }
}
