// Stand-in for androidx.metrics:metrics-performance (not served): reports each frame of the main
// thread's Choreographer, timed from one frame's start to the next, while tracking is enabled.
package androidx.metrics.performance;

import android.view.Choreographer;
import android.view.Window;

public final class JankStats {

    public interface OnFrameListener {
        void onFrame(FrameData frameData);
    }

    private final OnFrameListener listener;
    private boolean trackingEnabled = true;
    private long lastFrameNanos;

    private final Choreographer.FrameCallback frameCallback = new Choreographer.FrameCallback() {
        @Override
        public void doFrame(long frameTimeNanos) {
            if (trackingEnabled) {
                if (lastFrameNanos > 0) {
                    listener.onFrame(new FrameData(lastFrameNanos, frameTimeNanos - lastFrameNanos));
                }
                lastFrameNanos = frameTimeNanos;
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    };

    private JankStats(Window window, OnFrameListener listener) {
        this.listener = listener;
        Choreographer.getInstance().postFrameCallback(frameCallback);
    }

    /** Must be called on the main thread, as its Choreographer times the frames. */
    public static JankStats createAndTrack(Window window, OnFrameListener listener) {
        return new JankStats(window, listener);
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public void setTrackingEnabled(boolean enabled) {
        if (enabled && !trackingEnabled) {
            lastFrameNanos = 0;
            trackingEnabled = true;
            Choreographer.getInstance().postFrameCallback(frameCallback);
        } else if (!enabled) {
            trackingEnabled = false;
            Choreographer.getInstance().removeFrameCallback(frameCallback);
        }
    }
}
