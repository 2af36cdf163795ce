// Stand-in for the native audio visualiser library: one beat frame (is it a beat, its sound level, its length).
package com.netease.cloudmusic.media.audiofx.visualizers;

public class AudioVisualizersBeatsInfo {
    public final boolean isBeat;
    public final float spl;
    public final int duration;

    public AudioVisualizersBeatsInfo(boolean isBeat, float spl, int duration) {
        this.isBeat = isBeat;
        this.spl = spl;
        this.duration = duration;
    }
}
