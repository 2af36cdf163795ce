/*
 * Contract for a track's playback metadata, which the data source layer reads and updates. It
 * covers audition start and end positions, current bitrate, file size, md5 and audio level,
 * duration, QE duration, peak and gain, plus read-only ids, flag and name. It extends Serializable
 * and Cloneable.
 */
package com.netease.cloudmusic.module.player.datasource;

import androidx.annotation.Nullable;

import java.io.Serializable;

public interface MusicMeta extends Serializable, Cloneable {

    int getAuditionEndPosition();

    void setAuditionEndPosition(int position);

    int getAuditionStartPosition();

    void setAuditionStartPosition(int position);

    long getCloudSongUserId();

    int getCurrentBitRate();

    void setCurrentBitRate(int bitRate);

    long getCurrentfilesize();

    void setCurrentfilesize(long size);

    String getCurrentMd5();

    void setCurrentMd5(String md5);

    long getFilterMusicId();

    int getFlag();

    int getDuration();

    void setDuration(int aLong);

    long getId();

    String getMusicName();

    float getPeak();

    void setPeak(float peak);

    float getGain();

    void setGain(float gain);

    /**
     * Write-only here, since no matching getter is declared.
     */
    void setTriggerAct(@Nullable String triggerAct);

    @Nullable
    String getCurrentAudioLevel();

    void setCurrentAudioLevel(@Nullable String level);

    int getQeDuration();

    void setQeDuration(int qeDuration);
}
