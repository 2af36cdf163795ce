package com.netease.cloudmusic.music.base.bridge.member.audioeffect.model;

/**
 * An audio effect of a playback device, as kept in the list of recently used device effects.
 */
public interface IDeviceAudioEffect {

    long getAeId();

    String getTitle();

    String getPicUrl();

    String getMd5();
}
