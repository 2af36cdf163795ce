/*
 * Turns FFT frames from an EffectController into amplitude and complex arrays and delivers them to
 * an FftListener on the main thread. Per frame, the registered callback thins the rate toward the
 * interval set by start and copies listener, flags and barCount under the lock. It then fills
 * pooled SpectrumBuffers outside the lock and schedules them on MessageHandler at paced uptime
 * targets. The handler passes each buffer to the listener and returns it to the pool.
 */
package com.netease.cloudmusic.visualizer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.SparseArray;

import com.netease.cloudmusic.module.player.audioeffect.core.AudioBufferListener;
import com.netease.cloudmusic.effects.pool.ObjectPool;

public class FftVisualizer implements Visualizer {

    private static final int MSG_AMPLITUDE = 0;
    private static final int MSG_COMPLEX = 1;

    private FftListener listener;
    private boolean amplitudeEnabled;
    private boolean complexEnabled;
    private long lastSendTime;
    private int skipCounter;
    private final Object lock = new Object();
    private int barCount = 1024;
    /**
     * Requested delivery interval in ms; the default of 50 means 20 frames a second until start
     * replaces it.
     */
    private float frameIntervalMs = 1000f / 20;
    private MessageHandler handler = new MessageHandler();
    /**
     * Keyed by array length, so buffers sized for an old barCount are never reused for a new one.
     */
    private SparseArray<ObjectPool<SpectrumBuffer>> bufferPool = new SparseArray<>();

    private EffectController effectController;
    private AudioBufferListener effectCallback;

    private SpectrumBuffer obtainBuffer(int size) {
        synchronized (lock) {
            ObjectPool<SpectrumBuffer> pool = bufferPool.get(size);
            SpectrumBuffer buffer = null;
            if (pool != null) {
                buffer = pool.obtain();
            }
            if (buffer == null) {
                buffer = new SpectrumBuffer(new float[size]);
            }
            return buffer;
        }
    }

    private void recycleBuffer(SpectrumBuffer buffer) {
        synchronized (lock) {
            ObjectPool<SpectrumBuffer> pool = bufferPool.get(buffer.data.length);
            if (pool == null) {
                pool = new ObjectPool<>();
                bufferPool.put(buffer.data.length, pool);
            }
            pool.recycle(buffer);
        }
    }

    public FftVisualizer(EffectController effectController) {
        this.effectController = effectController;
        effectCallback = new AudioBufferListener() {

            @Override
            public void onBufferReady(float[] fft, int sampleRate, int size) {
                if (fft != null && fft.length > 0) {
                    // Incoming frame interval: 1000 divided by size, so size 50 gives 20 ms. This
                    // local shadows the requested field of the same name.
                    float frameIntervalMs = 1000f / size;
                    FftListener listener;
                    boolean amplitudeEnabled;
                    boolean complexEnabled;
                    int barCount;
                    // Frame dropping and copying the shared fields happen under the lock; the
                    // array work below uses the copies outside it.
                    synchronized (lock) {
                        // drop frames so that delivery roughly follows the requested rate
                        if (FftVisualizer.this.frameIntervalMs > frameIntervalMs) {
                            float skip = FftVisualizer.this.frameIntervalMs - frameIntervalMs;
                            // When the requested interval is at most twice the incoming one, one
                            // frame in every (int)(incoming/skip)+1 is dropped. With incoming 20
                            // and requested 25, skip is 5, so frames 1 to 4 pass and the 5th is
                            // dropped.
                            if (skip <= frameIntervalMs) {
                                if (++skipCounter > (int) (frameIntervalMs / skip)) {
                                    skipCounter = 0;
                                    return;
                                }
                            } else if (skipCounter++ > 0) {
                                int interval = (int) Math.ceil(FftVisualizer.this.frameIntervalMs / frameIntervalMs);
                                if (skipCounter >= interval) {
                                    skipCounter = 0;
                                }
                                return;
                            }
                        }
                        listener = FftVisualizer.this.listener;
                        amplitudeEnabled = FftVisualizer.this.amplitudeEnabled;
                        complexEnabled = FftVisualizer.this.complexEnabled;
                        barCount = FftVisualizer.this.barCount;
                    }
                    if (listener == null) {
                        return;
                    }

                    final SpectrumBuffer amplitudeBuffer;
                    if (amplitudeEnabled) {
                        amplitudeBuffer = obtainBuffer(barCount);
                        float[] amplitude = amplitudeBuffer.data;
                        // Bars sample every step-th value of the first half of fft: 2048 values
                        // with 128 bars gives len 1024 and step 8.
                        int len = fft.length / 2;
                        int step = len > barCount ? len / barCount : 1;
                        for (int i = 0; i < barCount; i++) {
                            double tmpdb = 20.0 * Math.log10(fft[i * step] * fft.length * 2);
                            // Decibels are divided by 60 and clamped to [-1, 1], so each bar lies
                            // in [-128, 128] and 60 dB or more gives 128.
                            tmpdb = Math.max(Math.min(tmpdb / 60, 1), -1);
                            amplitude[i] = (float) (128 * tmpdb);
                        }
                    } else {
                        amplitudeBuffer = null;
                    }

                    final SpectrumBuffer complexBuffer;
                    if (complexEnabled) {
                        complexBuffer = obtainBuffer(barCount);
                        float[] complexIn = complexBuffer.data;
                        // barCount floats hold barCount/2 pairs: 1024 bars over 2048 values gives
                        // 512 pairs and step 4, and each pair's second float is 0.
                        int len = barCount / 2;
                        int step = fft.length > len ? fft.length / len : 1;
                        for (int i = 0; i < len; i++) {
                            float rfk = fft[i * step] * 2;
                            float rf = rfk * 128;
                            complexIn[i * 2] = rf * 1.414f;
                            complexIn[i * 2 + 1] = 0;
                        }
                    } else {
                        complexBuffer = null;
                    }
                    // sampleRate times 1000 reaches the listener as the time argument, carried in
                    // the message's arg1.
                    int timeMs = sampleRate * 1000;
                    long now = SystemClock.uptimeMillis();
                    long targetTime;
                    synchronized (lock) {
                        targetTime = lastSendTime;
                    }
                    // keep deliveries at least one frame interval apart
                    if (now - targetTime >= frameIntervalMs) {
                        // The pacing step is the incoming interval from size, not the requested
                        // one. Targets use uptime, as sendMessageAtTime requires.
                        targetTime = now;
                    } else {
                        targetTime += frameIntervalMs;
                    }
                    //noinspection PointlessBooleanExpression
                    if (amplitudeEnabled == true) handler.sendMessageAtTime(handler.obtainMessage(MSG_AMPLITUDE, timeMs, 0, amplitudeBuffer), targetTime);
                    //noinspection PointlessBooleanExpression
                    if (complexEnabled == true) handler.sendMessageAtTime(handler.obtainMessage(MSG_COMPLEX, timeMs, 0, complexBuffer), targetTime);
                    synchronized (lock) {
                        lastSendTime = targetTime;
                    }
                }
            }
        };
        effectController.registerCallback(effectCallback);
    }

    @Override
    public Visualizer create() {
        return new FftVisualizer(effectController);
    }

    @Override
    public int[] getSupportedSizes() {
        return new int[] {128, 1024};
    }

    @Override
    public int start(FftListener listener, int scope_rate, boolean amplitudeEnabled, boolean complexEnabled) {
        // Clearing first keeps frames scheduled in an earlier session from reaching this listener,
        // since delivery reads the current listener.
        handler.removeCallbacksAndMessages(null);
        synchronized (lock) {
            this.listener = listener;
            // Turns scope_rate into ms per frame: 20000 gives 50 ms.
            frameIntervalMs = 1000000f / scope_rate;
            this.amplitudeEnabled = amplitudeEnabled;
            this.complexEnabled = complexEnabled;
            lastSendTime = 0;
            skipCounter = 0;
        }
        return 0;
    }

    @Override
    public int setBarCount(int barCount) {
        synchronized (lock) {
            if (this.barCount != barCount) {
                // The new count applies from the next frame, because the callback reads barCount
                // under the lock once per frame.
                this.barCount = barCount;
            }
            return 0;
        }
    }

    @Override
    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean isEnabled() {
        return effectController.isFFTEnable();
    }

    @Override
    public void release() {
        effectController.setFFTEnable(false);
        effectController.registerCallback(null);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public int setEnabled(boolean enabled) {
        effectController.setFFTEnable(enabled);
        // Disabling clears queued frames and pacing state, so a later enable starts like a fresh
        // start call.
        if (!enabled) {
            handler.removeCallbacksAndMessages(null);
            synchronized (lock) {
                lastSendTime = 0;
                skipCounter = 0;
            }
        }
        return 0;
    }

    @Override
    public int getLatency() {
        return 20000;
    }

    private class MessageHandler extends Handler {

        private MessageHandler() {
            // Binding to the main Looper makes onAmplitude and onComplex run on the main thread.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AMPLITUDE:
                case MSG_COMPLEX:
                    deliver(msg);
                    break;
            }
        }

        private void deliver(Message msg) {
            FftListener listener;
            synchronized (lock) {
                listener = FftVisualizer.this.listener;
            }
            if (listener == null) {
                return;
            }
            SpectrumBuffer buffer = (SpectrumBuffer) msg.obj;
            switch (msg.what) {
                case MSG_AMPLITUDE:
                    listener.onAmplitude(buffer.data, msg.arg1);
                    // The array goes back to the pool as soon as the listener returns, so the
                    // listener must copy any values it keeps.
                    recycleBuffer(buffer);
                    break;
                case MSG_COMPLEX:
                    listener.onComplex(buffer.data, msg.arg1);
                    recycleBuffer(buffer);
                    break;
            }
        }
    }
}
