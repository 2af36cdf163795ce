// Stand-in for the KOOM memory monitor (not served; its heap dump and thread tracking are native):
// the thread leak monitor; it keeps its listener and tracks no threads.
package com.kwai.performance.overhead.thread.monitor;

public class ThreadMonitor {

    public static boolean isInitialized;
    private static ThreadLeakCallback listener;

    public static void setListener(ThreadLeakCallback callback) {
        listener = callback;
    }

    public static void startTrackAsync() {
    }
}
