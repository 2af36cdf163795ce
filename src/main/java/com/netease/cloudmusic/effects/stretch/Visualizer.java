/*
 * Contract between an audio visualizer source and a drawing effect: the effect reports its size,
 * bar count and frame interval, and then receives colours and spectrum data.
 */
package com.netease.cloudmusic.effects.stretch;

import android.util.Pair;

public interface Visualizer {

    public abstract boolean needsRedraw();

    public abstract boolean isAvailable();

    public abstract void setDataSource(Object dataSource, int samplingRate);

    public abstract void setColor(int color);

    public abstract void resume();

    public abstract void setPlaying(boolean playing);

    public abstract Pair<Integer, Integer> getPreferredSize();

    public abstract int getBarCount(com.netease.cloudmusic.visualizer.Visualizer audioVisualizer);

    public abstract int getFrameInterval(com.netease.cloudmusic.visualizer.Visualizer audioVisualizer);

    /**
     * Data is an FFT array and samplingRate comes with it, so an effect can work out which
     * frequency each bin holds.
     */
    public abstract void updateData(Object data, int samplingRate);
}
