/*
 * Default sampler that delegates to a RandomSampler whose fallback rate is fixed at construction.
 */
package com.netease.cloudmusic.monitor.impl;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.netease.cloudmusic.monitor.sampler.RandomSampler;
import com.netease.cloudmusic.monitor.sampler.Sampler;
import com.netease.cloudmusic.utils.DebugUtils;
import com.netease.cloudmusic.utils.PreferenceHelper;

import java.util.Map;

public class SamplerImpl implements Sampler {

    private final RandomSampler sampler;

    // 调试包下可用 debugSampleRate 覆盖默认采样率
    SamplerImpl() {
        // Outside debuggable builds the fallback stays -1, so a call that also passes -1 never
        // hits.
        double rate = -1;
        if (DebugUtils.isDebuggable()) {
            rate = readDebugSampleRate();
        }
        sampler = new RandomSampler(rate);
    }

    /**
     * A stored "0.5" gives a rate of 0.5, while a missing, empty or unparsable value gives -1. The
     * preference is read only once, by the constructor.
     */
    private double readDebugSampleRate() {
        final String rate = prefs().getString("debugSampleRate", null);
        if (TextUtils.isEmpty(rate)) {
            return -1;
        }
        try {
            return Double.parseDouble(rate);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }
    }

    private SharedPreferences prefs() {
        return PreferenceHelper.getPreferences("online_monitor_pref", true);
    }

    @Override
    public SampleResult sample(String name, int version, Map<String, Object> data, double rate) {
        return sampler.sample(name, version, data, rate);
    }
}
