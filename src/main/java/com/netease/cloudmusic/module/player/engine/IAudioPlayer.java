/*
 * Lets playback code drive either audio engine the same way: hand it an IBaseDataSource, prepare
 * it asynchronously, start, pause, seek, reset and release it, and tune volume, speed, codecs and
 * caching. Asynchronous work such as preparation gives no return value; its outcome reaches the
 * owner through AudioEventCallback methods such as onPrepared. Several state-dependent calls
 * declare the unchecked IllegalStateException, so the compiler does not force callers to handle
 * it.
 */
package com.netease.cloudmusic.module.player.engine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.module.player.datasource.IBaseDataSource;

import java.io.IOException;

/**
 * An audio player that LocalPlayback drives: NCMAudioPlayer or NeteaseAudioPlayer. Its events go to
 * the AudioEventCallback it is given.
 */
public interface IAudioPlayer {

    void setDataSource(IBaseDataSource dataSource) throws IOException;

    void prepareAsync() throws IllegalStateException;

    void start() throws IllegalStateException;

    void pause();

    void seekTo(int msec) throws IllegalStateException;

    void reset();

    void release();

    boolean isPlaying() throws IllegalStateException;

    boolean isPreparing() throws IllegalStateException;

    boolean isBuffering();

    int getCurrentPosition();

    int getPlayedTime(long musicId);

    int getPlayedTimeWithSpeed(long musicId);

    int getAudioSessionId();

    float getVolume();

    void setVolume(float leftVolume, float rightVolume);

    void setMinVolume();

    void resetVolume();

    void setPlaySpeed(float speed);

    void setAudioStreamType(int streamType);

    /**
     * Null is allowed, so an implementation must be able to run without a listener.
     */
    void setAudioCallback(@Nullable AudioEventCallback callback);

    void setAudioEffect(long audioEffect);

    void setAudioListener(long listener);

    void addCodecParams(int type, String key, long value);

    void enableFloatPCM(boolean enable);

    void setBlackCodecIds(@Nullable int[] blackCodecIds);

    void setBlockDetectThreshold(int threshold);

    void setABTestStringKeyValueInfo(@NonNull String key, int value);

    void setMusicMode(int musicMode);

    void setMusicVoiceVolume(float musicVoiceVolume);

    void setPlaybackCacheParams(double cacheLow, double cacheHigh, double preLoadThreshold, double preLoadDurationSec);
}
