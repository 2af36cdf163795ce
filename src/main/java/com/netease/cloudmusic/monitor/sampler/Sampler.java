package com.netease.cloudmusic.monitor.sampler;

import java.util.Map;

/**
 * Decides per event whether a log entry is kept, given a rate between 0 and 1.
 */
public interface Sampler {

    /**
     * 是否命中，按照采样率准备
     *
     * @param name    name
     * @param version ver
     * @param data    data
     * @param rate    0 - 1
     * @return SampleResult，是否命中
     */
    SampleResult sample(String name, int version, Map<String, Object> data, double rate);

    /**
     * Carries the hit decision and the rate actually used, which may differ from the rate passed
     * in.
     */
    public class SampleResult {
        public final boolean hit;
        public final double rate;

        public SampleResult(boolean hit, double rate) {
            this.hit = hit;
            this.rate = rate;
        }
    }
}
