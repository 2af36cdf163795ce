// Stand-in for androidx.metrics:metrics-performance (not served): reports each frame that the window draws, with
// its start and the time its UI work took (the window's frame metrics), while tracking is enabled.
package androidx.metrics.performance;

import android.os.Handler;
import android.os.Looper;
import android.view.FrameMetrics;
import android.view.Window;

public final class JankStats {

    public interface OnFrameListener {
        void onFrame(FrameData frameData);
    }

    private boolean trackingEnabled = true;

    private JankStats(Window window, OnFrameListener listener) {
        window.addOnFrameMetricsAvailableListener((w, metrics, dropped) -> {
            if (trackingEnabled) {
                listener.onFrame(new FrameData(metrics.getMetric(FrameMetrics.INTENDED_VSYNC_TIMESTAMP),
                        metrics.getMetric(FrameMetrics.TOTAL_DURATION)));
            }
        }, new Handler(Looper.getMainLooper()));
    }

    /** Must be called on the main thread, with the window whose frames are reported. */
    public static JankStats createAndTrack(Window window, OnFrameListener listener) {
        return new JankStats(window, listener);
    }

    public boolean isTrackingEnabled() {
        return trackingEnabled;
    }

    public void setTrackingEnabled(boolean enabled) {
        trackingEnabled = enabled;
    }
}
