/*
 * Wraps another drawable and plays a scale pulse around its center. start() only sets a flag and
 * invalidates, and the next draw starts the ValueAnimator. The animator's updates just set mScale,
 * while draw keeps reposting an invalidating runnable for as long as the animator is started. On
 * end or cancel the scale returns to 1. The static helpers start every Animatable found on a
 * TextView's compound drawables or on an ImageView's drawable.
 */
package com.netease.cloudmusic.ui.drawable;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

/**
 * 红心点赞的动画
 **/
public class AnimatedLikeDrawable extends DrawableWrapper implements Animatable {
    private static final float START_SCALE = 0.8F;
    private static final float MID_SCALE = 0.95F;
    /**
     * END_SCALE_SMALL replaces END_SCALE as the peak when draw has found the canvas less than 1.5
     * times the drawable's bounds.
     */
    private static final float END_SCALE = 1.4F;
    private static final float END_SCALE_SMALL = 1.2F;
    private Rect mBounds = new Rect();

    private float mScale;
    private ValueAnimator mAnimator;
    private boolean mSmaller = false;
    private boolean mFirst = true;
    private boolean mNeedStartAnimation = false;
    private Runnable mAnimationRunnable = new Runnable() {
        @Override
        public void run() {
            invalidateSelf();
        }
    };

    public AnimatedLikeDrawable(Drawable drawable) {
        super(drawable);
        mScale = 1.0F;
        // The value runs linearly from 0.5 to 3 over 500 ms, so each unit takes 200 ms. The first
        // phase (0.5 to 1) lasts 100 ms, and the next two last 200 ms each.
        mAnimator = ValueAnimator.ofFloat(0.5f, 3f);
        mAnimator.setDuration(500);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (float) animation.getAnimatedValue();
                computeRender(v);
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                mScale = 1.0f;
                invalidateSelf();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mScale = 1.0f;
                invalidateSelf();
            }
        });
    }

    /**
     * The scale is piecewise linear over three phases: it grows to endScale by v=1, shrinks to
     * START_SCALE by v=2, then recovers to 1.0 by v=3. Without mSmaller, v=0.5 gives
     * 0.95+0.5*0.45=1.175 and v=1.5 gives 1.4-0.5*0.6=1.1. With mSmaller, v=0.5 gives
     * 0.8+0.5*0.4=1.0. In both cases v=2.5 gives 0.9.
     */
    private void computeRender(float v) {
        final float endScale = mSmaller ? END_SCALE_SMALL : END_SCALE;
        if (v < 1.0F) {
            if (mSmaller) {
                mScale = v * (endScale - START_SCALE) + START_SCALE;
            } else {
                mScale = v * (endScale - MID_SCALE) + MID_SCALE;
            }
        } else if (v < 2.0f) {
            mScale = endScale + (v - 1) * (START_SCALE - endScale);
        } else {
            mScale = START_SCALE + (v - 2) * (1.0F - START_SCALE);
        }
    }

    /**
     *
     * @param view TextView or ImageView
     */
    public static void startAnimationIfNeeded(View view) {
        startAnimationIfNeeded(view, true);
    }

    @Override
    public void draw(Canvas canvas) {
        mBounds = getBounds();
        if (mFirst) {
            mFirst = false;
            // This is decided once, on the first draw, and kept for the drawable's lifetime. For
            // example, with 40x40 bounds a 50x100 canvas selects the smaller peak, because 50 <
            // 60.
            if (canvas.getWidth() < mBounds.width() * 1.5f ||
                    canvas.getHeight() < mBounds.height() * 1.5f) {
                mSmaller = true;
            }
        }
        final int cx = mBounds.centerX();
        final int cy = mBounds.centerY();
        int savedCount = canvas.save();
        canvas.scale(mScale, mScale, cx, cy);
        super.draw(canvas);
        canvas.restoreToCount(savedCount);
        // The deferred start means start() called before the drawable is ever drawn still animates
        // once drawing begins.
        if (mNeedStartAnimation) {
            mNeedStartAnimation = false;
            mAnimator.start();
        }
        // The update listener never invalidates, so this self-scheduled runnable is what requests
        // each following frame while the animator is started.
        if (mAnimator.isStarted()) {
            scheduleSelf(mAnimationRunnable, 0);
        }
    }

    @Override
    public boolean isRunning() {
        return mAnimator.isRunning();
    }

    @Override
    public void start() {
        mNeedStartAnimation = true;
        invalidateSelf();
    }

    @Override
    public void stop() {
        mAnimator.cancel();
    }

    public static void startAnimationIfNeeded(View view, boolean start) {
        if (!start) {
            return;
        }
        if (view instanceof TextView) {
            Drawable[] drawables = ((TextView) view).getCompoundDrawables();
            for (Drawable drawable : drawables) {
                // getCompoundDrawables can hold null slots, and instanceof is false for null, so
                // those slots are skipped.
                if (drawable instanceof Animatable) {
                    ((Animatable)drawable).start();
                }
            }
        } else if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable instanceof Animatable) {
                ((Animatable)drawable).start();
            }
        }
    }
}
