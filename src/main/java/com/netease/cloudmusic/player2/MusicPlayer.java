package com.netease.cloudmusic.player2;

import android.content.Intent;

import com.netease.cloudmusic.meta.virtual.SimpleMusicInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Base music player interface.
 */
public interface MusicPlayer {

    /**
     * Set player callback.
     *
     * @param callback Player callback.
     */
    void setCallback(PlayerCallback callback);

    /**
     * Get playing audio session id.
     *
     * @return audio session id.
     */
    int getAudioSessionId();

    /**
     * Get current playing state.
     *
     * @return current playing state.
     */
    int getPlayingState();

    /**
     * Get current playing contents.
     *
     * @return playing contents list.
     */
    List<SimpleMusicInfo> getPlayingMusicList();

    /**
     * Is FFT enabled ?
     */
    boolean isFFTEnable();

    /**
     * Player has not been init.
     */
    boolean isPlayerNotInit();

    /**
     * Enable or disable FFT; isFFTEnable reports the current setting.
     */
    void setFFTEnable(boolean enable);

    /**
     * Can add one song to next play
     */
    boolean canAddMusicToNextPlay();

    /**
     * Is player playing contents ?
     */
    boolean isRealPlaying();

    /**
     * Paused by user manually or stopped.
     */
    boolean isPlayingPausedByUserOrStopped();

    /**
     * Should player stop after play finished ?
     */
    boolean isStopPlayAfterComplete();

    /**
     * Is playback going over DLNA?
     */
    boolean isDlnaPlaying();

    /**
     * Set audio beat enable.
     *
     * @param enable Enable or disable audio beat.
     */
    void setAudioBeatEnable(boolean enable);

    void call(int what, final int key, final int value, final Object obj);

    /**
     * Takes any Object, whereas setPlayContentFileDescriptor requires a Serializable.
     */
    void addPlayContentFileDescriptor(Intent targetIntent, Object object);

    void setPlayContentFileDescriptor(Intent intent, Serializable object);
}
