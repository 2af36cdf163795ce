/*
 * RelativeLayout that can spin itself. One infinite linear animator runs from 0 to 1 every 25
 * seconds, and AnimationHolder turns each fraction into an angle added to a saved offset. The
 * holder starts the animator only after both requestStart and resume have been called, in either
 * order. pause and detach save the current angle as the offset, so a later start continues from
 * that angle, and the public rotation methods delegate to the holder.
 */
package com.netease.cloudmusic.app.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.netease.cloudmusic.utils.DeviceUtils;
import com.netease.cloudmusic.utils.SdkVersionHelper;

public class RotationRelativeLayout extends RelativeLayout {
    private ValueAnimator rotationAnimator;
    private boolean rotationEnabled = true;
    private boolean rotationPaused = false;
    private boolean rotationLocked = false;
    private int animDuration;
    /**
     * Adds paint flags 3 and clears none; dispatchDraw applies it outside the JellyBeanMr2ToKitKat
     * range.
     */
    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0, 3);
    private AnimationHolder animationHolder;





    public class AnimationHolder implements ValueAnimator.AnimatorUpdateListener {
        private float rotationOffset = 0;
        private float lastRotation = 0;
        private float currentRotation = 0;
        /**
         * startAnimator is reached only when spinning and startPending are both set and animating
         * is not.
         */
        private boolean spinning = false;
        private boolean animating = false;
        private boolean startPending = false;

        private void applyRotation(float rotation) {
            setRotation(rotation);
        }

        /**
         * Ends a running animator and drops its listeners first, so this holder is registered at
         * most once. lastRotation is cleared because the fraction starts again from 0.
         */
        private void startAnimator() {
            if(rotationAnimator.isStarted()) {
                rotationAnimator.end();
                rotationAnimator.removeAllUpdateListeners();
            }
            lastRotation = 0;
            rotationAnimator.addUpdateListener(this);
            rotationAnimator.start();
            animating = true;
        }

        private void stopAnimator() {
            if (rotationAnimator.isStarted()) {
                rotationAnimator.end();
                rotationAnimator.removeAllUpdateListeners();
            }
            lastRotation = 0;
            animating = false;
        }

        public float getRotation() {
            return currentRotation;
        }

        public boolean isSpinning() {
            return spinning;
        }

        /**
         * Saves the last angle only while the animator is running, and clears startPending, so
         * resume alone does not restart it; requestStart must be called again.
         */
        public void pause() {
            startPending = false;
            if (animating && spinning) {
                rotationOffset = lastRotation;
                stopAnimator();
            }
        }

        public void resume() {
            // rotationLocked blocks resume entirely and leaves spinning unchanged.
            if (rotationLocked) {
                return;
            }
            spinning = true;
            if(startPending && !animating) {
                startAnimator();
            }
        }

        /**
         * Sets the view back to 0 degrees and clears the offset, but does not stop a running
         * animator; its next frame overwrites the angle.
         */
        public void reset() {
            applyRotation(0);
            lastRotation = currentRotation = 0;
            rotationOffset = 0;
        }


        public void requestStart() {
            startPending = true;
            if (spinning && !animating) {
                startAnimator();
            }
        }

        /**
         * Like pause, but also clears spinning, so both resume and requestStart are needed to
         * start again. The angle is kept as the offset only when the animator was running.
         */
        public void detach() {
            startPending = false;
            if (animating) {
                rotationOffset = lastRotation;
            }
            stopAnimator();
            spinning = false;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Example: with an offset of 90, fraction 0.5 gives 270 degrees, and fraction 0.9
            // gives (324 + 90) % 360 = 54.
            float rotation = (360f * animation.getAnimatedFraction() + rotationOffset) % 360f;
            applyRotation(rotation);
            lastRotation = rotation;
            currentRotation = rotation;
        }
    }

    public RotationRelativeLayout(Context context, AttributeSet ase) {
        super(context, ase);
        setupAnimator();
    }

    private void setupAnimator() {
        rotationAnimator = ValueAnimator.ofFloat(0, 1);
        rotationAnimator.setDuration(25000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);
        animationHolder = new AnimationHolder();

        rotationPaused = DeviceUtils.isLollipopOrLater();
        animDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    public boolean isRotating() {
        return animationHolder.isSpinning();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if(!SdkVersionHelper.INSTANCE.isJellyBeanMr2ToKitKat()) {
            canvas.setDrawFilter(drawFilter);
        }
        super.dispatchDraw(canvas);
    }


    public void pauseRotation() {
        animationHolder.pause();
    }


    public AnimationHolder getAnimationHolder() {
        return animationHolder;
    }

    public float getCurrentRotation() {return animationHolder.getRotation();}

    public void resumeRotation() {
        animationHolder.resume();
    }

    /**
     * Calls reset, which zeroes the angle and the offset; starting the animator still goes through
     * the holder's requestStart and resume.
     */
    public void startRotation() {
        animationHolder.reset();
    }



    public void stopRotation() {
        animationHolder.detach();
    }


    /**
     * 停止动画
     */
    public void cancelRotation() {
        animationHolder.detach();
    }


    /**
     * detach saves the current angle as the offset and reset then clears it, so the next spin
     * starts from 0.
     */
    public void resetRotation() {
        animationHolder.detach();
        animationHolder.reset();
    }

    /**
     * Written straight into the holder; it takes effect on the next animation frame, or on the
     * next start if the animator is idle.
     */
    public void setRotationOffset(float rotationOffset) {
        this.animationHolder.rotationOffset = rotationOffset;
    }
}
