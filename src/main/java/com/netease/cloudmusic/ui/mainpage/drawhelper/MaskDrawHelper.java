/*
 * Darkens the top and bottom bands of a view with vertical gradients that fade from translucent
 * black to transparent towards the middle. The helper creates its GradientMaskDrawable lazily, on
 * the first draw or on setDrawMode, and stretches it to the canvas on each draw. setDrawMode can
 * change the band heights or force the gradients to be rebuilt. Gradient shaders are cached
 * against the bounds seen when they were built, so a change of size or height must clear them. The
 * color and radius are fixed when the drawable is created.
 */
package com.netease.cloudmusic.ui.mainpage.drawhelper;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.utils.NeteaseMusicUtils;

public class MaskDrawHelper extends BaseDrawHelper {

    /**
     * These are ARGB black values: an alpha of 0x66 is about 40 percent opacity, and 0x33 about 20
     * percent.
     */
    public static final int DARK_MASK = 0x66000000;
    public static final int LIGHT_MASK = 0x33000000;

    public static final int SMALL_MASK = NeteaseMusicUtils.dpToPx(30.0F);
    public static final int MIDDLE_MASK = NeteaseMusicUtils.dpToPx(50.0F);
    public static final int BIG_MASK = NeteaseMusicUtils.dpToPx(100.0F);

    private GradientMaskDrawable mMaskDrawable;
    /**
     * Only stored and returned here.
     */
    private int mDirection = 2;
    private int mMaskTopHeight = SMALL_MASK;
    private int mMaskBottomHeight = 0;
    private int mMaskColor = LIGHT_MASK;
    private int mRadius = 0;

    public MaskDrawHelper(View container) {
        super(container);
    }

    public MaskDrawHelper(View container, int radius) {
        super(container);
        mRadius = radius;
    }

    public MaskDrawHelper(View container, int maskTopHeight, int maskBottomHeight) {
        this(container);
        mMaskTopHeight = maskTopHeight;
        mMaskBottomHeight = maskBottomHeight;
        // Either condition selects the darker color; otherwise the color stays LIGHT_MASK. This
        // constructor keeps a zero radius, so the bands have square corners.
        if (mMaskBottomHeight == MaskDrawHelper.BIG_MASK || mMaskTopHeight == MaskDrawHelper.SMALL_MASK) {
            mMaskColor = MaskDrawHelper.DARK_MASK;
        }
    }

    private void init() {
        if (mMaskDrawable == null) {
            mMaskDrawable = new GradientMaskDrawable(mMaskTopHeight, mMaskBottomHeight, mRadius, mMaskColor, 0);
        }
    }

    public int getDirection() {
        return mDirection;
    }

    @Override
    public void onDraw(Canvas canvasInput) {
        init();
        // The bounds follow the canvas on every draw, but the shaders keep the geometry of the
        // draw that built them until they are cleared.
        mMaskDrawable.setBounds(0, 0, canvasInput.getWidth(), canvasInput.getHeight());
        mMaskDrawable.draw(canvasInput);
    }

    @Override
    public void onThemeReset() {
    }

    public void setDirection(int direction) {
        mDirection = direction;
    }

    public void setDrawMode(boolean hasPlaylistCompat, int maskTopHeight, int maskBottomHeight) {
        // Clearing both shaders makes the next draw rebuild them against the current bounds.
        if (hasPlaylistCompat && mMaskDrawable != null) {
            mMaskDrawable.resetShader();
        }
        // Only changed heights are passed to an existing drawable, which then drops just the
        // matching shader.
        if (mMaskTopHeight != maskTopHeight || mMaskBottomHeight != maskBottomHeight) {
            mMaskTopHeight = maskTopHeight;
            mMaskBottomHeight = maskBottomHeight;
            if (mMaskDrawable != null) {
                mMaskDrawable.resetMaskHeight(maskTopHeight, maskBottomHeight);
            }
        }

        init();
    }

    private static class GradientMaskDrawable extends Drawable {

        private float mTopMaskHeight;
        private float mBottomMaskHeight;
        private float mRadius;
        private int mTopColorFrom;
        private int mTopColorTo;
        private int mBottomColorFrom;
        private int mBottomColorTo;
        private RectF mRect = new RectF();
        private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private LinearGradient mTopShader;
        private LinearGradient mBottomShader;

        public GradientMaskDrawable(float topMaskHeight, float bottomMaskHeight, float radius, int color, int colorAlpha) {
            // colorAlpha is used as the end color, so passing 0 fades to fully transparent.
            this(topMaskHeight, bottomMaskHeight, radius, color, colorAlpha, color, colorAlpha);
        }

        public GradientMaskDrawable(float topMaskHeight, float bottomMaskHeight, float radius,
                                    int topColorFrom, int topColorTo, int bottomColorFrom, int bottomColorTo) {
            mTopMaskHeight = topMaskHeight;
            mBottomMaskHeight = bottomMaskHeight;
            mRadius = radius;
            mTopColorFrom = topColorFrom;
            mTopColorTo = topColorTo;
            mBottomColorFrom = bottomColorFrom;
            mBottomColorTo = bottomColorTo;
        }

        /**
         * Alpha and color filters are ignored by this drawable.
         */
        @Override
        public void setAlpha(int i) {

        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            Rect bounds = getBounds();
            // Example with bounds of 300 by 200 and a 90-pixel top band: the rect is
            // (0,0)-(300,90), colored mTopColorFrom at y=0 and mTopColorTo at y=90. CLAMP keeps
            // the end colors beyond the band.
            if (mTopMaskHeight > 0) {
                if (mTopShader == null) {
                    mTopShader = new LinearGradient(bounds.left, bounds.top, bounds.left, bounds.top + mTopMaskHeight,
                            mTopColorFrom, mTopColorTo, Shader.TileMode.CLAMP);
                }
                mPaint.setShader(mTopShader);
                mRect.set(bounds.left, bounds.top, bounds.right, bounds.top + mTopMaskHeight);
                // A positive radius rounds all four corners of the band, not only the outer ones.
                if (mRadius > 0) {
                    canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
                } else {
                    canvas.drawRect(mRect, mPaint);
                }
            }

            if (mBottomMaskHeight > 0) {
                if (mBottomShader == null) {
                    // From and to are swapped here, so the bottom band is mBottomColorTo at its
                    // top and mBottomColorFrom at the view's bottom edge, mirroring the top band.
                    mBottomShader = new LinearGradient(bounds.left, bounds.bottom - mBottomMaskHeight, bounds.left, bounds.bottom,
                            mBottomColorTo, mBottomColorFrom, Shader.TileMode.CLAMP);
                }
                mPaint.setShader(mBottomShader);
                mRect.set(bounds.left, bounds.bottom - mBottomMaskHeight, bounds.right, bounds.bottom);
                if (mRadius > 0) {
                    canvas.drawRoundRect(mRect, mRadius, mRadius, mPaint);
                } else {
                    canvas.drawRect(mRect, mPaint);
                }
            }

        }

        public void resetMaskHeight(float topMaskHeight, float bottomMaskHeight) {
            if (mTopMaskHeight != topMaskHeight) {
                mTopMaskHeight = topMaskHeight;
                mTopShader = null;
            }

            if (mBottomMaskHeight != bottomMaskHeight) {
                mBottomMaskHeight = bottomMaskHeight;
                mBottomShader = null;
            }
        }

        public void resetShader() {
            mTopShader = null;
            mBottomShader = null;
        }

    }
}
