/*
 * Image view that zooms through its base class, forwards long-press and confirmed single-tap
 * events to an optional listener, and during an enter or exit animation clips its drawing toward a
 * target aspect ratio. setTargetInfo stores that ratio and calls updateScaleMode, which compares
 * the on-screen image shape with it to pick the clip direction. The animation rate then sets how
 * much onDraw clips, from a full clip at 0 to none at 255. The clip applies only for animation
 * types 1 and 2.
 */
package com.netease.cloudmusic.image.browser.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.facebook.samples.zoomable.DefaultZoomableController;
import com.facebook.samples.zoomable.DoubleTapGestureListener;

import image.zoom.drawee.base.view.BaseZoomableDraweeView;

/**
 * 可缩放的图片视图，转发长按与单击事件
 * 在共享元素动画过程中，根据目标宽高比裁剪绘制区域
 */

public class ZoomableDraweeView extends BaseZoomableDraweeView {
    /**
     * Optional receiver of forwarded gestures; while it is null, single taps fall back to the
     * double-tap listener's own handling.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener;
    // 1: 不裁剪，2: 上下裁剪，3: 左右裁剪
    private int scaleMode;
    private final Paint paint = new Paint(0xff000000);
    /**
     * Animation progress, expected in 0 to 255 like a paint alpha; onDraw scales the clip inset by
     * (255 - animationAlpha) / 255, so 0 clips fully and 255 not at all.
     */
    private int animationAlpha;
    /**
     * 0 paints an opaque black backdrop before drawing; 1 and 2 are the only values for which
     * clipping applies.
     */
    private int animationType;
    /**
     * Target height over width from setTargetInfo; it stays 0 until then, which makes any positive
     * image ratio choose top/bottom clipping.
     */
    private float scaleRatio;
    private DisplayMetrics displayMetrics;
    /**
     * Image size on screen capped at the display size; used both to choose the clip direction and
     * to size the inset.
     */
    private float fitHeight,fitWidth;
    /**
     * Inverse of the controller's transform, refreshed by each updateScaleMode; set to null when
     * the controller has no transform.
     */
    private Matrix inverseMatrix;
    private RectF transformedBounds;
    private RectF tempBounds;

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomableDraweeView(
            Context context,
            AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        // Long presses and confirmed single taps go to gestureListener when one is set; every
        // other event stays with DoubleTapGestureListener.
        setTapListener(new DoubleTapGestureListener(this){
            @Override
            public void onLongPress(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onLongPress(e);
                }
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return gestureListener != null ? gestureListener.onSingleTapConfirmed(e) : super.onSingleTapConfirmed(e);
            }
        });
        init();
    }

    private void init() {
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        tempBounds = new RectF();
        transformedBounds = new RectF();
        displayMetrics = getResources().getDisplayMetrics();
        scaleMode = 1;
        scaleRatio = 0;
        inverseMatrix = new Matrix();
    }

    private boolean isScaled() {
        return scaleMode != 1;
    }
    private RectF getTransformedImageBounds() {
        // The cast requires the controller to be a DefaultZoomableController; any other type
        // throws ClassCastException here.
        DefaultZoomableController zoomableController = (DefaultZoomableController) getZoomableController();
        return zoomableController.getTransformedImageBounds();
    }
    /**
     * Compares the image's height/width with scaleRatio: fitHeight 1000 and fitWidth 500 give
     * ratio 2, so a target of 0.75 picks mode 2 (trim top and bottom) and a target of 3 picks mode
     * 3; equal ratios, or a zero side with a non-negative target, keep mode 1.
     */
    private void updateScaleMode() {
        transformedBounds = getTransformedImageBounds();
        // With no bounds the earlier mode and sizes stay, and transformedBounds remains null, so
        // the next setAnimationRate tries again.
        if (transformedBounds == null) return;
        fitHeight = Math.min(transformedBounds.height(),displayMetrics.heightPixels);
        fitWidth = Math.min(transformedBounds.width(),displayMetrics.widthPixels);
        scaleMode = 1;
        float imgRatio = fitHeight / fitWidth;
        if (fitWidth > 0 && imgRatio > scaleRatio) {
            scaleMode = 2;
        }
        if (fitHeight > 0 && scaleRatio > imgRatio) {
            scaleMode = 3;
        }
        if (getZoomableController().getTransform() != null) {
            getZoomableController().getTransform().invert(inverseMatrix);
        } else {
            inverseMatrix = null;
        }
    }
    public void setOnTapListener(GestureDetector.SimpleOnGestureListener listener) {
        gestureListener = listener;
    }

    /**
     * Recomputes the mode only when the last bounds lookup returned null, and redraws only when
     * clipping is active, since in mode 1 onDraw does not use the alpha.
     */
    private void setAnimationRate(int rate) {
        animationAlpha = rate;
        paint.setAlpha(rate);
        if (transformedBounds == null) {
            updateScaleMode();
        }
        if (isScaled()) invalidate();
    }

    private void setAnimationType(int type) {
        animationType = type;
    }

    /**
     * Only indexes 2 and 3 are read, as width and height, so the array needs four or more entries;
     * [.., .., 400, 300] gives 0.75, and a zero width gives Infinity or NaN.
     */
    private void setTargetInfo(int[] targetInfo) {
        scaleRatio = targetInfo[3] / (float)targetInfo[2];
        updateScaleMode();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (animationType == 0) {
            // SRC mode replaces the existing pixels instead of blending over them.
            canvas.drawColor(0xff000000,PorterDuff.Mode.SRC);
        }
        
        // Restoring to this count after drawing keeps the clip from reaching later drawing on the
        // same canvas.
        int saved = canvas.getSaveCount();
        canvas.save();

        if (isScaled()) {
            if (animationType == 2 || animationType == 1) {
                if (fitHeight > 0 && fitWidth > 0) {
                    float skew = 0;
                    if (scaleMode == 2) {
                        // Half the excess of the taller of view and image over the target height,
                        // scaled by the remaining animation: view 1920, fitHeight 1000, fitWidth
                        // 500 and ratio 0.75 give a 375 target and, at alpha 0, an inset of 772.5,
                        // leaving a 375-pixel band.
                        skew = (Math.max(getMeasuredHeight(),fitHeight) - fitWidth * scaleRatio) * (255f - animationAlpha) / 255f / 2;
                        // An inset of zero or less means nothing exceeds the target, so no clip is
                        // set.
                        if (skew > 0) canvas.clipRect(0,skew,getMeasuredWidth(),getMeasuredHeight() - skew);
                    } else if (scaleMode == 3) {
                        // Same rule on the horizontal axis, with target width fitHeight /
                        // scaleRatio.
                        skew = (Math.max(getMeasuredWidth(),fitWidth) - fitHeight / scaleRatio) * (255f - animationAlpha) / 255f / 2;
                        if (skew > 0) canvas.clipRect(skew,0,getMeasuredWidth() - skew,getMeasuredHeight());
                    }
                }
            }
        }

        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
