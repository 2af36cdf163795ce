/*
 * Sampler that hits at random, using the per-call rate or, when that is -1, its stored rate.
 */
package com.netease.cloudmusic.monitor.sampler;

import java.util.Map;
import java.util.Random;

public class RandomSampler implements Sampler {

    private final Random random = new Random();
    // 采样率，范围 [0.0, 1.0], 0.0 不采样，1.0 必采样, -1.0 表示未设置，走默认逻辑
    private double rate = -1;

    public RandomSampler() {
    }

    public RandomSampler(double rate) {
        this.rate = rate;
    }

    @Override
    public SampleResult sample(String name, int version, Map<String, Object> data, double rate) {

        if (rate == -1) {
            rate = getRate();
        }

        // With rate 0.25, a nextDouble of 0.1 hits and 0.3 misses. A rate at or below 0, including
        // an unset -1, never hits, and 1 or more always hits.
        final boolean hit = !(rate <= 0) && (rate >= 1 || random.nextDouble() <= rate);
        return new SampleResult(hit, rate);
    }

    public double getRate() {
        return rate;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }
}
