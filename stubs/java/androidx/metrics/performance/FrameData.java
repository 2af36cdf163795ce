// Stand-in for androidx.metrics:metrics-performance (not served): one frame's start and UI duration.
package androidx.metrics.performance;

public class FrameData {
    private final long frameStartNanos;
    private final long frameDurationUiNanos;

    public FrameData(long frameStartNanos, long frameDurationUiNanos) {
        this.frameStartNanos = frameStartNanos;
        this.frameDurationUiNanos = frameDurationUiNanos;
    }

    public long getFrameStartNanos() {
        return frameStartNanos;
    }

    public long getFrameDurationUiNanos() {
        return frameDurationUiNanos;
    }
}
