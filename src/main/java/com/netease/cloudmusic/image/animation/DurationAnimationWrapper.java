/*
 * Makes any drawable act as an Animatable that runs for a fixed time. A ValueAnimator from 0 to 1
 * supplies only the timing, and its animated values are never read, so the wrapped drawable is
 * drawn unchanged. Each of the animator's lifecycle events is passed on to the shared listener.
 */
package com.netease.cloudmusic.image.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.drawable.Drawable;

public class DurationAnimationWrapper extends BaseAnimatableWrapper<Drawable> {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);

    public DurationAnimationWrapper(Drawable drawable, long duration) {
        super(drawable);
        animator.setDuration(duration);
        // Each callback reads listener when it fires, so a listener set after construction still
        // receives events, and a null listener simply drops them.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }
        });
    }

    @Override
    protected void onClose() {
        // Detaches the drawable from drawing through this wrapper, while the typed drawable field
        // still references it.
        setWrappedDrawable(null);
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void stop() {
        // A ValueAnimator cancel sends onAnimationCancel followed by onAnimationEnd, so the
        // listener receives both.
        animator.cancel();
    }
}
