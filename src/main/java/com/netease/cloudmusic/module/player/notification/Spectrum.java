/*
 * Turns one frame of audio samples into a waveform array and an interleaved spectrum input array
 * for display, skipping frames at high frame rates. The frame counter, threshold, sample size and
 * a pool of float buffers keyed by length are static, guarded by one lock and shared by all
 * callers. Each computation takes two buffers from the pool, fills them, copies them into the
 * returned SpectrumData and recycles them.
 */
package com.netease.cloudmusic.module.player.notification;

import android.util.SparseArray;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 音乐播放频谱计算的工具类
 * 可用于UI层展示频谱效果等
 */
public class Spectrum {
    private static int frameCounter = 0;
    private static float threshold = 50;
    private static final Object lock = new Object();
    private static int sampleSize = 1024;
    /**
     * Free buffers keyed by array length; the queue for a length is created on the first recycle
     * of that length.
     */
    private static SparseArray<java.util.Queue<SampleBuffer>> pool = new SparseArray<Queue<SampleBuffer>>();

    private static SampleBuffer obtainBuffer(int size) {
        Queue<SampleBuffer> sampleBuffers;
        SampleBuffer buff;
        synchronized (lock) {
            sampleBuffers = pool.get(size);
            if (sampleBuffers != null) {
                buff = sampleBuffers.poll();
            } else {
                buff = null;
            }

            if (buff == null) {
                buff = new SampleBuffer(new float[size]);
            }
        }
        return buff;
    }

    public static SpectrumData computeSpectrum(float[] samples, int position, int frameRate) {
        if (samples == null || samples.length <= 0) {
            return null;
        }

        // Milliseconds per frame; below threshold (50 ms), some calls return null. At 25 fps (40
        // ms), four calls compute and the fifth returns null; at 100 fps (10 ms), interval is 5,
        // so one call in five computes.
        float timeout = 1000.0f / frameRate;

        int sampleSize;
        synchronized (lock) {
            // 按帧率节流，跳过部分帧的计算
            if (threshold > timeout) {
                float sleep = threshold - timeout;
                if (sleep <= timeout) {
                    if (++frameCounter > (int) (timeout / sleep)) {
                        frameCounter = 0;
                        return null;
                    }
                } else {
                    int interval = (int) Math.ceil(threshold / timeout);
                    if (frameCounter++ > 0) {
                        if (frameCounter >= interval) {
                            frameCounter = 0;
                        }
                        return null;
                    }
                }
            }

            sampleSize = Spectrum.sampleSize;
        }

        SampleBuffer ret = obtainBuffer(sampleSize);
        int size = samples.length / 2;
        // With 4096 samples, size is 2048 and expand is 2 for sampleSize 1024, so even indices 0
        // to 2046 are read.
        int expand = size > sampleSize ? size / sampleSize : 1;
        for (int i = 0; i < sampleSize; i++) {
            int it = i * expand;
            double r = (Math.log10(samples[it] * samples.length * 2) * 20);
            // The value is a 20·log10 level divided by 60, clamped to -1..1 and scaled to ±128.
            ret.data[i] = (float) (Math.max(Math.min(r / 60, 1.0d), -1.0d) * 128);
        }

        SampleBuffer fft = obtainBuffer(sampleSize);
        int buffSize = sampleSize / 2;
        // With 4096 samples and buffSize 512, the stride is 8. Each read fills an even slot with
        // the scaled sample and the next odd slot with zero, so 512 reads fill all 1024 floats.
        int expand2 = samples.length > buffSize ? samples.length / buffSize : 1;

        for (int i = 0; i < buffSize; i++) {
            float sample = samples[i * expand2];
            fft.data[i * 2] = sample * 2 * 128 * 1.414f;
            fft.data[i * 2 + 1] = 0.0f;
        }

        // The arrays are cloned because both buffers return to the pool and get overwritten by
        // later calls; position times 1000 becomes the timestamp.
        SpectrumData result = new SpectrumData(position * 1000, ret.data.clone(), fft.data.clone());
        recycleBuffer(ret);
        recycleBuffer(fft);

        return result;
    }

    private static void recycleBuffer(SampleBuffer buff) {
        synchronized (lock) {
            Queue<SampleBuffer> sampleBuffers = pool.get(buff.data.length);
            if (sampleBuffers == null) {
                sampleBuffers = new LinkedBlockingQueue<SampleBuffer>();
                pool.put(buff.data.length, sampleBuffers);
            }
            sampleBuffers.add(buff);
        }
    }

    public static class SpectrumData {
        public float[] waveform;
        public float[] spectrum;
        public int timestamp;

        SpectrumData(int timestamp, float[] waveform, float[] spectrum) {
            this.timestamp = timestamp;
            this.waveform = waveform;
            this.spectrum = spectrum;
        }
    }

    public static class SampleBuffer {
        final float data[];

        SampleBuffer(float[] data) {
            this.data = data;
        }
    }

}
