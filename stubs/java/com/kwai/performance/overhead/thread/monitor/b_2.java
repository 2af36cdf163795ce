// Stand-in for the KOOM memory monitor (not served; its heap dump and thread tracking are native):
// the thread monitor's configuration and its builder.
package com.kwai.performance.overhead.thread.monitor;

public class b_2 {

    public long loopInterval;
    public long startDelay;
    public ThreadLeakCallback listener;

    public static class a_2 {

        private final b_2 config = new b_2();

        public a_2 b(long loopInterval, long startDelay) {
            config.loopInterval = loopInterval;
            config.startDelay = startDelay;
            return this;
        }

        public a_2 c(ThreadLeakCallback listener) {
            config.listener = listener;
            return this;
        }

        public b_2 a() {
            ThreadMonitor.isInitialized = true;
            ThreadMonitor.setListener(config.listener);
            return config;
        }
    }
}
