/*
 * Plays a FrameSequenceDrawable by driving its current frame from an integer ValueAnimator that
 * steps linearly from the first frame to the last. Each update sets the frame on the drawable, the
 * end event marks it finished, and lifecycle events go on to the shared listener. Starting goes
 * through playRepeated, which resets the drawable before each run.
 */
package com.netease.cloudmusic.image.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

public class FrameAnimationWrapper extends BaseAnimatableWrapper<frames.sequence.drawable.FrameSequenceDrawable> {
    private final ValueAnimator animator;

    public FrameAnimationWrapper(frames.sequence.drawable.FrameSequenceDrawable frameDrawable) {
        super(frameDrawable);
        final int count = drawable.getFrameInfo().getFrameCount();
        final int framerate = drawable.getFrameInfo().getFrameRate();
        animator = ValueAnimator.ofInt(0, count - 1);
        animator.setInterpolator(new LinearInterpolator());
        // Milliseconds are frame count times 1000 over frame rate: 24 frames at 12 fps gives 2000
        // ms, and integer division drops any remainder.
        animator.setDuration(count * 1000 / framerate);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The drawable is marked finished before the listener is notified.
                drawable.setFinished(true);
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
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                drawable.setFrame((int) animation.getAnimatedValue());
            }
        });
    }

    @Override
    protected void onClose() {
        stop();
    }

    public void playRepeated(int repeats) {
        // Any running pass is cancelled, and the finished flag and frame are reset first, so every
        // run starts at frame 0; repeats of 0 plays once and 2 plays three times.
        animator.cancel();
        drawable.setFinished(false);
        drawable.setFrame(0);
        animator.setRepeatCount(repeats);
        animator.start();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void start() {
        // A single pass with no repeats.
        playRepeated(0);
    }

    @Override
    public void stop() {
        animator.cancel();
    }
}
