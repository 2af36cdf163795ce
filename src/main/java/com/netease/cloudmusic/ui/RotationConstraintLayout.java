/*
 * Spins this layout continuously by writing setRotation from an endless 25-second linear
 * ValueAnimator, and ties that spin to activity lifecycle calls. The nested AnimationHolder owns
 * the rotation state and reaches the layout through a weak reference. It starts the animator only
 * after both start() and prepareAnimation() have been called, and it keeps the angle reached on
 * pause or stop so the next run carries on from there. onResumeCalled posts a delayed step that
 * prepares the holder, pausing it first if the seek bar reports caching.
 * onEnterAnimationCompleteCalled runs that step at once, and onPauseCalled cancels it and stops
 * the holder.
 */
package com.netease.cloudmusic.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.animation.LinearInterpolator;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.netease.cloudmusic.utils.DeviceUtils;
import com.netease.cloudmusic.utils.SdkVersionHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class RotationConstraintLayout extends ConstraintLayout {
    private static final boolean DEBUG = false;
    private static final String TAG = "DiscRotation";

    private ValueAnimator mAnimator;
    private AnimationHolder mHolder;
    private boolean mFirst = true;
    private boolean isLollipopAndUp = false;
    private Runnable mResumeRunnable;
    private int mDelayTime;
    private boolean mActivityPaused = false;

    /**
     * Turns on anti-aliasing and bitmap filtering for everything the children draw onto the
     * rotated canvas.
     */
    private PaintFlagsDrawFilter ANTI_ALIAS_FILTER =  new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Not set on the API range that SdkVersionHelper reports as Jelly Bean MR2 to KitKat; on
        // other versions the filter is in place before the children draw.
        if (!SdkVersionHelper.INSTANCE.isJellyBeanMr2ToKitKat()) {
            canvas.setDrawFilter(ANTI_ALIAS_FILTER);
        }
        super.dispatchDraw(canvas);
    }



    public static interface AnimationHolderImpl {
        public void start();
        public void stop();
        public void pause();
        public void reset();
        public void prepareAnimation();
        public boolean isRunning();
        public boolean isPrepared();
    }

    /**
     * mRotationOffset is the angle the next animator cycle starts from, mPrevRotation is the last
     * angle an update wrote, and mStartCalled records a start() request that may still be waiting
     * for prepareAnimation().
     */
    public static class AnimationHolder implements AnimationHolderImpl, AnimatorUpdateListener {
        private static final String TAG = "AnimationHolder";
        private float mRotationOffset = 0;
        private float mPrevRotation = 0;
        private float mCurrentRotation = 0;
        private boolean mPrepared = false;
        private boolean mRunning = false;
        private boolean mStartCalled = false;
        /**
         * The holder does not keep the layout alive; every use checks for null and does nothing
         * once the layout is gone.
         */
        private WeakReference<RotationConstraintLayout> layoutRef;

        public AnimationHolder(RotationConstraintLayout layout) {
            layoutRef = new WeakReference<>(layout);
        }

        private void resetRotation(final float newAngel) {
            RotationConstraintLayout layout = layoutRef.get();
            if (layout != null) {
                layout.setRotation(newAngel);
            }
        }

        /**
         * Ends an already started animator and drops its listeners before adding this holder, so a
         * restart does not leave two listeners writing the rotation; if the layout or animator is
         * missing, mRunning stays false.
         */
        private void startAnimator() {
            RotationConstraintLayout layout = layoutRef.get();
            if (layout != null && layout.getAnimator() != null) {
                ValueAnimator animator = layout.getAnimator();
                if (animator.isStarted()) {
                    animator.end();
                    animator.removeAllUpdateListeners();
                }
                // The starting angle comes from mRotationOffset, so the previous angle is cleared
                // here.
                mPrevRotation = 0;
                animator.addUpdateListener(this);
                animator.start();
                mRunning = true;
            }
        }

        private void stopAnimator() {
            RotationConstraintLayout layout = layoutRef.get();
            if (layout != null && layout.getAnimator() != null) {
                ValueAnimator animator = layout.getAnimator();
                if (animator.isStarted()) {
                    animator.end();
                    animator.removeAllUpdateListeners();
                }
                // mPrevRotation is zeroed, so callers that want to keep the angle copy it into
                // mRotationOffset before calling this.
                mPrevRotation = 0;
                mRunning = false;
            }
        }

        public float getCurrentRotation() {
            return mCurrentRotation;
        }

        @Override
        public boolean isPrepared() {
            return mPrepared;
        }

        @Override
        public boolean isRunning() {
            return mRunning;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Each cycle is one full turn shifted by the offset: with fraction 0.25 and offset
            // 300, the rotation is (90 + 300) % 360 = 30.
            float rotation = (animation.getAnimatedFraction() * 360f + mRotationOffset) % 360f;
            RotationConstraintLayout layout = layoutRef.get();
            if (layout != null) {
                layout.setRotation(rotation);
            }
            mPrevRotation = rotation;
            mCurrentRotation = rotation;
        }

        @Override
        public void pause() {
            // Drops any pending start request, but leaves mPrepared set, so a later start()
            // restarts at once from the saved angle.
            mStartCalled = false;
            if (mRunning && mPrepared) {
                mRotationOffset = mPrevRotation;
                stopAnimator();
            }
        }


        @Override
        public void prepareAnimation() {
            RotationConstraintLayout layout = layoutRef.get();
            // While the activity is paused this returns without marking the holder prepared, so a
            // start() request keeps waiting until the holder is prepared again.
            if (layout != null && layout.isActivityPaused()) {
                return;
            }
            mPrepared = true;
            if (mStartCalled && !mRunning) {
                startAnimator();
            }
        }

        @Override
        public void reset() {
            // Only clears the angles and does not stop the animator; if it is running, the next
            // update computes the rotation from an offset of 0.
            resetRotation(0);
            mPrevRotation = mCurrentRotation = 0;
            mRotationOffset = 0f;
        }

        public void setInitialRotation(float angle) {
            RotationConstraintLayout layout = layoutRef.get();
            if (layout != null) {
                layout.setRotation(angle);
            }
            // Setting all three values makes the next start continue from this angle instead of
            // jumping back to 0.
            mPrevRotation = mCurrentRotation = mRotationOffset = angle;
        }

        @Override
        public void start() {
            // The request is recorded even when the holder is not prepared, so a later
            // prepareAnimation() can start the animator.
            mStartCalled = true;
            if (mPrepared && !mRunning) {
                startAnimator();
            }
        }

        @Override
        public void stop() {
            // Unlike pause, this clears mPrepared, so running again needs both prepareAnimation()
            // and start(); the angle is saved only if the animator was running.
            mStartCalled = false;
            if (mRunning) {
                mRotationOffset = mPrevRotation;
            }
            stopAnimator();
            mPrepared = false;
        }

    }


    /**
     * Only this constructor runs init(), so the animator and holder exist only for views inflated
     * with attributes.
     */
    public RotationConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Returns a map whose only key, 0, holds an int[5]: screen x and y of the child's content
     * area, its content width and height, and 1. For example, a child at screen (100, 200) with
     * left padding 10 and top padding 20 gives x = 110 and y = 220.
     */
    public static HashMap<Integer, int[]> getAnimationInfo(final View childView) {
        HashMap<Integer, int[]> animationInfo = new HashMap<Integer, int[]>();
        final int[] start = new int[2];
        final int[] end = new int[5];
        childView.getLocationOnScreen(start);
        end[0] = start[0] + childView.getPaddingLeft();
        end[1] = start[1] + childView.getPaddingTop();
        if (childView.getParent() instanceof RotationConstraintLayout) {
            // center the child inside the visible rect of the rotating layout's parent
            View rotationLayout = (View)childView.getParent().getParent();
            Rect rect = new Rect();
            rotationLayout.getGlobalVisibleRect(rect);
            // The child's grandparent is used. For example, a visible rect centred at x = 540, a
            // child 200 wide and left padding 10 give 540 - 100 + 10 = 450.
            end[0] = rect.centerX() - childView.getWidth() / 2 + childView.getPaddingLeft();
            end[1] = rect.centerY() - childView.getHeight() / 2 + childView.getPaddingTop();
        }

        end[2] = childView.getWidth() - childView.getPaddingLeft() - childView.getPaddingRight();
        end[3] = childView.getHeight() - childView.getPaddingTop() - childView.getPaddingBottom();
        end[4] = 1;

        animationInfo.put(0, end);
        return animationInfo;
    }

    private void init() {
        // The value runs from 0 to 1 over 25000 ms and restarts forever, so the layout turns at
        // 360 / 25 = 14.4 degrees per second.
        mAnimator = ValueAnimator.ofFloat(0, 1f);
        mAnimator.setDuration(25000);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mAnimator.setRepeatMode(ObjectAnimator.RESTART);
        mHolder = new AnimationHolder(this);
        isLollipopAndUp = DeviceUtils.isLollipopOrLater();
        // The platform's medium animation duration is the base delay for the posted resume step.
        mDelayTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    ValueAnimator getAnimator() {
        return mAnimator;
    }

    public float getCurrentRotation() {
        return mHolder.getCurrentRotation();
    }

    boolean isActivityPaused() {
        return mActivityPaused;
    }

    public boolean isPrepared() {
        return mHolder.isPrepared();
    }

    public boolean isRunning() {
        return mHolder.isRunning();
    }

    /**
     * Pausing first keeps mPrepared and saves the angle. prepareAnimation starts the animator only
     * if a start() is still pending; after onPauseCalled, stop has cleared that request, so a new
     * start() is needed.
     */
    private void onResumeCalledInner(boolean isCached) {
        if (isCached) {
            mHolder.pause();
        }
        if (!mHolder.isPrepared()) {
            mHolder.prepareAnimation();
        }
    }

    public void onEnterAnimationCompleteCalled(boolean isCached) {
        // Cancels the delayed resume step so the same work does not run twice.
        removeCallbacks(mResumeRunnable);
        onResumeCalledInner(isCached);
    }

    public void onPauseCalled() {
        // The flag is set before stopping, so any prepareAnimation call during the pause returns
        // early.
        mActivityPaused = true;
        removeCallbacks(mResumeRunnable);
        mHolder.stop();
    }

    public void onResumeCalled(final PlayerSeekBar seekBar) {
        mActivityPaused = false;
        if (isLollipopAndUp) {
            mResumeRunnable = new Runnable() {
                @Override
                public void run() {
                    // A null seek bar counts as not caching.
                    onResumeCalledInner(seekBar != null && seekBar.isCaching());
                }
            };
        } else {
            mResumeRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mFirst) {
                        // on the first resume, wait for the next pre-draw pass
                        mFirst = false;
                        // The listener removes itself, so it fires only once; returning false
                        // cancels that draw pass.
                        getViewTreeObserver().addOnPreDrawListener(new OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                RotationConstraintLayout.this.getViewTreeObserver().removeOnPreDrawListener(this);
                                onResumeCalledInner(seekBar != null && seekBar.isCaching());
                                return false;
                            }
                        });
                    } else {
                        onResumeCalledInner(seekBar != null && seekBar.isCaching());
                    }
                }
            };

        }

        // On Lollipop and later the delay is doubled; for a medium animation time of 400 ms that
        // gives 800 ms instead of 400 ms.
        postDelayed(mResumeRunnable, isLollipopAndUp ? mDelayTime * 2 : mDelayTime);

    }

    public void pause() {
        mHolder.pause();
    }

    public AnimationHolder getAnimationHolder() {
        return mHolder;
    }


    public void prepareAnimation() {
        mHolder.prepareAnimation();
    }

    public void reset() {
        mHolder.reset();
    }

    public void setRotationOffset(float angle) {
        // Writes the offset without touching the current rotation; it takes effect on the next
        // animator update or start.
        mHolder.mRotationOffset = angle;
    }

    public void start() {
        mHolder.start();
    }

    public void stop() {
        mHolder.stop();
    }

    public void stopAndRest() {
        // stop saves the angle into the offset, and reset then zeroes it, so the next run begins
        // at 0.
        mHolder.stop();
        mHolder.reset();
    }

}
