// Stand-in for the KOOM memory monitor (not served; its heap dump and thread tracking are native):
// the heap monitor's configuration and its builder.
package com.kwai.koom.javaoom.monitor;

public class c_2 {

    public float heapThreshold;
    public long bigObjectSize;
    public int maxOverThresholdCount;
    public int analysisMaxTimesPerVersion;
    public int analysisPeriodPerVersion;
    public long loopInterval;
    public boolean enableHprofDumpAnalysis;
    public b_2 hprofUploader;
    public e_2 reportUploader;

    public static class a_2 {

        private final c_2 config = new c_2();

        public a_2 h(float heapThreshold) {
            config.heapThreshold = heapThreshold;
            return this;
        }

        public a_2 f(long bigObjectSize) {
            config.bigObjectSize = bigObjectSize;
            return this;
        }

        public a_2 k(int maxOverThresholdCount) {
            config.maxOverThresholdCount = maxOverThresholdCount;
            return this;
        }

        public a_2 d(int analysisMaxTimesPerVersion) {
            config.analysisMaxTimesPerVersion = analysisMaxTimesPerVersion;
            return this;
        }

        public a_2 e(int analysisPeriodPerVersion) {
            config.analysisPeriodPerVersion = analysisPeriodPerVersion;
            return this;
        }

        public a_2 j(long loopInterval) {
            config.loopInterval = loopInterval;
            return this;
        }

        public a_2 g(boolean enableHprofDumpAnalysis) {
            config.enableHprofDumpAnalysis = enableHprofDumpAnalysis;
            return this;
        }

        public a_2 i(b_2 hprofUploader) {
            config.hprofUploader = hprofUploader;
            return this;
        }

        public a_2 l(e_2 reportUploader) {
            config.reportUploader = reportUploader;
            return this;
        }

        public c_2 c() {
            return config;
        }
    }
}
