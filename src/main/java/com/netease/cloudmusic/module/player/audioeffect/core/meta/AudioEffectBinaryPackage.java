package com.netease.cloudmusic.module.player.audioeffect.core.meta;

import java.util.Arrays;

/**
 * A binary audio effect package: the filter parameters (FIR or headphone) handed to the effect
 * engine as they are stored.
 */
public class AudioEffectBinaryPackage implements IAudioEffectPackage {

    private final byte[] data;

    private AudioEffectBinaryPackage(byte[] data) {
        this.data = data;
    }

    /**
     * A null payload gives an empty package, which the engine applies as no effect.
     */
    public static AudioEffectBinaryPackage load(byte[] data) {
        return new AudioEffectBinaryPackage(data != null ? data : new byte[0]);
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AudioEffectBinaryPackage{size=" + data.length + ", head=" + Arrays.toString(Arrays.copyOf(data, Math.min(8, data.length))) + "}";
    }
}
