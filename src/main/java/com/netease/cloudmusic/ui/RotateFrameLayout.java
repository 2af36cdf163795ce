/*
 * Spins the layout itself around its center: a looping linear ValueAnimator maps each cycle to
 * 0–360 degrees, plus an offset, in AnimationHolder. Rotation begins only after both start() and
 * prepareAnimation() have run, in either order. The activity hooks gate preparation:
 * onResumeCalled posts a delayed prepare, onEnterAnimationCompleteCalled prepares at once, and
 * onStopCalled blocks preparing and stops. pause and stop keep the current angle as the offset so
 * the next start continues from it, while reset returns to zero.
 */
package com.netease.cloudmusic.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.netease.cloudmusic.utils.DeviceUtils;

import java.util.HashMap;

public class RotateFrameLayout extends FrameLayout {

    private static final boolean DEBUG = false;
    private final static String TAG = "DiscRotation";

    private int mDelayTime;

    private Runnable mResumeRunnable;

    private ValueAnimator mAnimator;
    private boolean mFirst = true;
    private boolean isLollipopAndUp = false;
    private AnimationHolder mHolder;
    private boolean mActivityPaused = false;

    public RotateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        // 15000 * 5 / 3 = 25000 ms for one full turn.
        mAnimator.setDuration(15000 * 5 / 3);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);
        mHolder = new AnimationHolder();
        isLollipopAndUp = DeviceUtils.isLollipopOrLater();
        // Base delay for the resume runnable; Lollipop and later wait twice this long.
        mDelayTime = getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    private void onResumeCalledInner() {
        if (!mHolder.isPrepared()) {
            mHolder.prepareAnimation();
        }
    }

    /**
     * Lifecycle operations shared by the holder and mirrored by this layout's public methods.
     */
    public interface AnimationHolderImpl {

        boolean isPrepared();

        boolean isRunning();

        void pause();

        void prepareAnimation();

        void reset();

        void setOffset(float offset);

        void start();

        void stop();
    }

    public class AnimationHolder implements AnimationHolderImpl, ValueAnimator.AnimatorUpdateListener {

        /**
         * Angle added to the animator's progress, so a restarted animator continues from where
         * rotation left off.
         */
        private float mRotationOffset = 0;
        /**
         * Last angle applied; pause and stop copy it into mRotationOffset.
         */
        private float mPrevRotation = 0;
        private boolean mPrepared = false;
        private boolean mRunning = false;
        /**
         * Remembers a start request made before preparation, so prepareAnimation can start it
         * later.
         */
        private boolean mStartCalled = false;

        private void resetRotation(float rotation) {
            RotateFrameLayout.this.setRotation(rotation);
        }

        private void startAnimator() {
            // A running animator is ended and its listeners removed, so this holder is never
            // registered twice.
            if (mAnimator.isStarted()) {
                mAnimator.end();
                mAnimator.removeAllUpdateListeners();
            }
            mPrevRotation = 0;
            mAnimator.addUpdateListener(this);
            mAnimator.start();
            mRunning = true;
        }

        private void stopAnimator() {
            if (mAnimator.isStarted()) {
                mAnimator.end();
                mAnimator.removeAllUpdateListeners();
            }
            mPrevRotation = 0;
            mRunning = false;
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
            // Example: with offset 90 and fraction 0.5, (180 + 90) % 360 = 270 degrees.
            float val = (animation.getAnimatedFraction() * 360 + mRotationOffset) % 360;
            RotateFrameLayout.this.setRotation(val);
            mPrevRotation = val;
        }

        @Override
        public void pause() {
            mStartCalled = false;
            // Unlike stop, pause keeps mPrepared, so a later start() resumes without another
            // prepareAnimation.
            if (mRunning && mPrepared) {
                mRotationOffset = mPrevRotation;
                stopAnimator();
            }
        }

        @Override
        public void prepareAnimation() {
            // Ignored between onStopCalled and the next onResumeCalled.
            if (mActivityPaused) {
                return;
            }
            mPrepared = true;
            // Starts now only if start() was already requested.
            if (mStartCalled && !mRunning) {
                startAnimator();
            }
        }

        @Override
        public void reset() {
            resetRotation(0);
            mPrevRotation = 0;
            mRotationOffset = 0;
        }

        @Override
        public void setOffset(float offset) {
            mRotationOffset = offset;
        }

        @Override
        public void start() {
            mStartCalled = true;
            if (mPrepared && !mRunning) {
                startAnimator();
            }
        }

        @Override
        public void stop() {
            mStartCalled = false;
            // The angle is saved only when running, so a stop while idle keeps the earlier offset.
            if (mRunning) {
                mRotationOffset = mPrevRotation;
            }
            stopAnimator();
            // After stop, prepareAnimation must run again before start() can spin the view.
            mPrepared = false;
        }
    }

    /**
     * Returns a map holding one entry at key 0: the on-screen x and y of the padded content, the
     * content width and height, and a constant 1.
     */
    public static HashMap<Integer, int[]> getAnimationInfo(View view) {
        HashMap<Integer, int[]> map = new HashMap<>();
        int[] location = new int[2];
        int[] info = new int[5];
        view.getLocationOnScreen(location);
        int[] disc = info;
        disc[0] = location[0] + view.getPaddingLeft();
        disc[1] = location[1] + view.getPaddingTop();
        // Inside a RotateFrameLayout, the position is instead centered on the grandparent's global
        // visible rectangle.
        if (view.getParent() instanceof RotateFrameLayout) {
            View rootView = (View) ((View) view.getParent()).getParent();
            Rect rootRect = new Rect();
            rootView.getGlobalVisibleRect(rootRect);

            disc[0] = rootRect.centerX() - view.getWidth() / 2 + view.getPaddingLeft();
            disc[1] = rootRect.centerY() - view.getHeight() / 2 + view.getPaddingTop();
        }

        disc[2] = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        disc[3] = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        disc[4] = 1;
        map.put(0, info);
        return map;
    }

    public void onEnterAnimationCompleteCalled() {
        // Drops the pending resume runnable and prepares right away.
        removeCallbacks(mResumeRunnable);
        onResumeCalledInner();
    }

    public void onResumeCalled() {
        mActivityPaused = false;
        if (isLollipopAndUp) {
            mResumeRunnable = new Runnable() {
                @Override
                public void run() {
                    onResumeCalledInner();
                }
            };
        } else {
            mResumeRunnable = new Runnable() {
                @Override
                public void run() {
                    // Before Lollipop, the first resume waits for the next pre-draw before
                    // preparing; later resumes prepare directly.
                    if (mFirst) {
                        mFirst = false;
                        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                            @Override
                            public boolean onPreDraw() {
                                getViewTreeObserver().removeOnPreDrawListener(this);
                                onResumeCalledInner();
                                return true;
                            }
                        });
                    } else {
                        onResumeCalledInner();
                    }
                }
            };
        }

        postDelayed(mResumeRunnable, isLollipopAndUp ? mDelayTime * 2 : mDelayTime);
    }

    public void onStopCalled() {
        // The flag is set first because removeCallbacks cannot cancel a pre-draw listener that is
        // already registered, so a prepare arriving after stop is ignored.
        mActivityPaused = true;
        removeCallbacks(mResumeRunnable);
        mHolder.stop();
    }

    public AnimationHolder getAnimationHolder() {
        return mHolder;
    }

    public void pause() {
        mHolder.pause();
    }

    public void prepareAnimation() {
        mHolder.prepareAnimation();
    }

    public void reset() {
        mHolder.reset();
    }

    public void setOffset(float offset) {
        mHolder.setOffset(offset);
    }

    public void start() {
        mHolder.start();
    }

    public void stop() {
        mHolder.stop();
    }

    public void stopAndRest() {
        // stop stores the current angle as the offset, and reset then zeroes it, so the next start
        // begins from 0 degrees.
        mHolder.stop();
        mHolder.reset();
    }

    public boolean isPrepared() {
        return mHolder.isPrepared();
    }

    public boolean isRunning() {
        return mHolder.isRunning();
    }
}
