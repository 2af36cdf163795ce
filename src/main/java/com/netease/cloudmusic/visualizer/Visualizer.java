/*
 * Contract for a spectrum source: start sends amplitude and/or complex arrays with a time value to
 * an FftListener, and setEnabled, stop and release control the feed.
 */
package com.netease.cloudmusic.visualizer;

public interface Visualizer {

    interface FftListener {
        void onAmplitude(Object amplitude, int time);

        void onComplex(Object complex, int time);
    }

    int[] getSupportedSizes();

    Visualizer create();

    int start(FftListener listener, int scope_rate, boolean onAmplitude, boolean onComplex);

    int setBarCount(int barCount);

    void stop();

    boolean isEnabled();

    int setEnabled(boolean enabled);

    void release();

    int getLatency();
}
