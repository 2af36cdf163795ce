/*
 * Adapts a Fresco AnimatedDrawable2 taken from an AnimatedDrawableWrapper to the Animatable base.
 * Start, stop and repeat events go to the shared listener with a null Animator, and per-frame
 * events go to an optional frame listener. With auto stop on, an infinite animation is cut off
 * after about one loop, both by a delayed stop posted at start and by a repeat counter. Closing
 * releases the inner drawable and then the outer wrapper it came from.
 */
package com.netease.cloudmusic.image.animation;

import android.annotation.SuppressLint;
import android.os.SystemClock;

import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.fresco.animation.frame.FrameScheduler;
import com.netease.cloudmusic.image.drawable.AnimatedDrawableWrapper;

@SuppressLint("RestrictedApi")
public class FrescoAnimatedWrapper extends BaseAnimatableWrapper<AnimatedDrawable2> {
    /**
     * Counts repeat callbacks since the last start or stop, and both of those reset it to zero.
     */
    private int repeatCount = 0;
    private boolean autoStop = true;
    private AnimationFrameListener frameListener;
    private final AnimatedDrawableWrapper wrapper;

    public FrescoAnimatedWrapper(AnimatedDrawableWrapper drawableWrapper) {
        // The wrapper's inner drawable must be an AnimatedDrawable2, or this cast throws
        // ClassCastException.
        super((AnimatedDrawable2) drawableWrapper.getWrappedDrawable());
        this.wrapper = drawableWrapper;
        bindListeners();
    }

    private void bindListeners() {
        drawable.setDrawListener(new AnimatedDrawable2.DrawListener() {
            @Override
            public void onDraw(AnimatedDrawable2 animatedDrawable2, FrameScheduler frameScheduler, int frameNumber, boolean isRenderFrame, boolean isDraw, long startNs, long drawNs, long endNs, long expectedRenderTime, long scheduledRenderTime, final long scheduledRenderDelayMs, long ensureRenderNs) {
                if (scheduledRenderDelayMs == -1 && isDraw && frameNumber < drawable.getFrameCount()) {
                    // Invalidating this wrapper asks its own host to redraw, because the inner
                    // drawable reports only to this wrapper.
                    invalidateSelf();
                }
            }
        });
        this.drawable.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(AnimatedDrawable2 drawable) {
                if (listener != null) {
                    listener.onAnimationStart(null);
                }
            }

            @Override
            public void onAnimationStop(AnimatedDrawable2 drawable) {
                if (listener != null) {
                    listener.onAnimationEnd(null);
                }
            }

            @Override
            public void onAnimationReset(AnimatedDrawable2 drawable) {

            }

            @Override
            public void onAnimationRepeat(AnimatedDrawable2 drawable) {
                if (listener != null) {
                    listener.onAnimationRepeat(null);
                }
                // Infinite animations stop after their first loop when auto stop is on.
                if (FrescoAnimatedWrapper.this.drawable.isInfiniteAnimation()) {
                    // The count is checked before it is incremented, so the stop fires on the
                    // second repeat callback and not on the first.
                    if (repeatCount >= 1) {
                        if (autoStop) {
                            FrescoAnimatedWrapper.this.stop();
                        }
                    }
                }
                repeatCount++;
                // With no callback, nothing hosts this wrapper any more, so the animation is
                // stopped rather than left looping.
                if (getCallback() == null) {
                    FrescoAnimatedWrapper.this.stop();
                }
            }

            @Override
            public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                if (frameListener != null) {
                    frameListener.onAnimationFrame(drawable, frameNumber);
                }
            }
        });
    }

    @Override
    public void onClose() {

    }

    @Override
    protected void onRelease() {
        // This work runs after the empty onClose: the inner drawable is detached first, then the
        // supplying wrapper is closed.
        setWrappedDrawable(null);
        if (wrapper != null) {
            wrapper.close();
        }
    }

    public void setAutoStop(boolean autoStop) {
        this.autoStop = autoStop;
    }

    @Override
    public boolean isRunning() {
        return drawable != null && drawable.isRunning();
    }

    @Override
    public void start() {
        if (drawable != null) {
            // Rewinding before start makes every start replay from the beginning instead of
            // resuming.
            drawable.jumpToFrame(0);
            drawable.start();
            // Stop an infinite animation once a single loop has played.
            if (drawable.isInfiniteAnimation() && autoStop) {
                // scheduleSelf posts the stop through the host callback, one loop length from now;
                // with no callback, nothing is scheduled.
                scheduleSelf(new Runnable() {
                    @Override
                    public void run() {
                        stop();
                    }
                }, SystemClock.uptimeMillis() + drawable.getLoopDurationMs());
            }
            // Reset after starting, so repeat counting begins fresh for this run.
            repeatCount = 0;
        }
    }

    @Override
    public void stop() {
        if (drawable != null) {
            repeatCount = 0;
            drawable.stop();
        }
    }

    public interface AnimationFrameListener {
        void onAnimationFrame(AnimatedDrawable2 frameDrawable, int frameNumber);
    }
}
