// Stand-in for the native audio visualiser library (beats and spectra of the playing audio): no native analysis runs here, so no beat or spectrum is delivered.
package com.netease.cloudmusic.media.audiofx.visualizers;

public class AudioVisualizers {
    private boolean enable;
    private boolean beatsEnable;
    private boolean spectrumsEnable;
    private float beatsSilenceThreshold;

    public void onBeats(AudioVisualizersBeatsInfo beatsInfo) {
    }

    public void onSpectrums(AudioVisualizersSpectrumsInfo spectrumsInfo) {
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setBeatsEnable(boolean beatsEnable) {
        this.beatsEnable = beatsEnable;
    }

    public void setSpectrumsEnable(boolean spectrumsEnable) {
        this.spectrumsEnable = spectrumsEnable;
    }

    public void setBeatsSilenceThreshold(float threshold) {
        this.beatsSilenceThreshold = threshold;
    }

    /** Handle of the native analyser a player feeds; 0, as no native analyser exists here. */
    public long getNativeInstance() {
        return 0L;
    }
}
