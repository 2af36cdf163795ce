// Stand-in for the shimmer text-effect library's Shimmer (package com.shimmer, served by no registry): only the members LyricView calls.
package com.shimmer;

import android.animation.Animator;

/**
 * A shimmer sweep over a text view. LyricView only sets the sweep's length and cancels it; no sweep
 * is started through this class, so it runs only once an animator is attached.
 */
public class Shimmer {
    private long duration = 1000;
    private Animator animator;

    public Shimmer setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public void cancel() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }
}
