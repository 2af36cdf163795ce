package com.netease.cloudmusic.module.player.audioeffect.core.meta;

/**
 * An audio effect package as the loader reads it: a JSON one of effect sections, or a binary one of
 * filter parameters.
 */
public interface IAudioEffectPackage {
}
