/*
 * Immutable value holding a repeat mode, a volume and whether audio focus is handled, with
 * equality, hashing and a text form that cover all three fields.
 */
package com.netease.cloudmusic.tv.player.cache;

public final class PlayerConfig {
    
    private final int repeatMode;
    
    private final float volume;
    
    private final boolean handleAudioFocus;
    
    public PlayerConfig(int repeatMode, float volume, boolean handleAudioFocus) {
        this.repeatMode = repeatMode;
        this.volume = volume;
        this.handleAudioFocus = handleAudioFocus;
    }
    
    public final boolean isHandleAudioFocus() {
        return handleAudioFocus;
    }
    
    public final int getRepeatMode() {
        return repeatMode;
    }
    
    public final float getVolume() {
        return volume;
    }
    
    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof PlayerConfig)) return false;
        PlayerConfig that = (PlayerConfig) other;
        if (repeatMode != that.repeatMode) return false;
        // Float.compare treats NaN as equal to itself and tells 0.0f from -0.0f, so equals agrees
        // with the floatToIntBits hash below; a plain == would disagree with the hash in both
        // cases.
        if (Float.compare(volume, that.volume) != 0) return false;
        return handleAudioFocus == that.handleAudioFocus;
    }
    
    @Override
    public int hashCode() {
        // Fields are folded with the usual multiplier of 31, so two configs that differ only in
        // field order of values, such as repeat modes swapped with focus flags, still hash apart.
        int result = repeatMode;
        result = 31 * result + Float.floatToIntBits(volume);
        result = 31 * result + (handleAudioFocus ? 1 : 0);
        return result;
    }
    
    @Override
    public String toString() {
        // The text is labelled ExoPlaybackConfiguration rather than with the class name.
        return "ExoPlaybackConfiguration(" +
                "repeatMode=" + repeatMode +
                ", volume=" + volume +
                ", handleAudioFocus=" + handleAudioFocus +
                ")";
    }
}
