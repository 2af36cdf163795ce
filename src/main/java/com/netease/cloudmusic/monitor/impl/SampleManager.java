/*
 * Keeps per-event samplers in a ConcurrentHashMap and falls back to a shared SamplerImpl for any
 * event without its own sampler.
 */
package com.netease.cloudmusic.monitor.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.monitor.sampler.Sampler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class SampleManager {

    private final Map<String, Sampler> samplers = new ConcurrentHashMap<>();
    private final SamplerImpl defaultSampler = new SamplerImpl();

    Sampler getSampler(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return null;
        }
        return samplers.get(eventName);
    }

    @NonNull
    Sampler.SampleResult sample(@NonNull String name, int ver, Map<String, Object> data, double rate) {
        Sampler sampler = getSampler(name);
        if (sampler == null) {
            sampler = defaultSampler;
        }

        Sampler.SampleResult res = sampler.sample(name, ver, data, rate);
        // A sampler that returns null counts as a miss with rate -1, so callers never receive
        // null.
        return res == null ? new Sampler.SampleResult(false, -1.0) : res;
    }

    /**
     * Empty names and null samplers are ignored, and a later call for the same name replaces the
     * earlier sampler.
     */
    void setSampler(String name, Sampler sampler) {
        if (TextUtils.isEmpty(name) || sampler == null) {
            return;
        }
        samplers.put(name, sampler);
    }

}
