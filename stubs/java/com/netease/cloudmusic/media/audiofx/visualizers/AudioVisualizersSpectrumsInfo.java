// Stand-in for the native audio visualiser library: one spectrum frame with its sample and frame rates.
package com.netease.cloudmusic.media.audiofx.visualizers;

public class AudioVisualizersSpectrumsInfo {
    public final float[] spectrums;
    public final int sampleRate;
    public final float frameRate;

    public AudioVisualizersSpectrumsInfo(float[] spectrums, int sampleRate, float frameRate) {
        this.spectrums = spectrums;
        this.sampleRate = sampleRate;
        this.frameRate = frameRate;
    }
}
