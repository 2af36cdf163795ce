/*
 * Declares the playback contract an FM-style player exposes on top of PlaybackCallback. It covers
 * play-state control, start, stop and release, access to the queue both as MusicInfo items and as
 * the implementation's own item type T, and data-source lookup for the current, indexed, previous
 * and next track. The interface holds no state, and each implementation decides what every call
 * returns.
 */
package com.netease.cloudmusic.module.player.playback2;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.module.player.datasource.IDataSource;
import com.netease.cloudmusic.module.player.notification.PlaybackCallback;

import java.io.Serializable;
import java.util.List;

public interface FmPlayer<T> extends PlaybackCallback {
    void setPlayState(Boolean isPlaying, int pausedCause);

    void setPlayStatus(Boolean isPlaying, int pausedCause);

    void startPlayback();

    void stopPlayback();

    void release();

    boolean hasNext();

    int getPlayIndex();

    IDataSource<MusicInfo> getDataSourceForCurrent();

    IDataSource<MusicInfo> getDataSourceForIndex(int offset);

    IDataSource<MusicInfo> getDataSourceAt(int pos, boolean network);

    IDataSource<MusicInfo> getDataSourceForPrevious(boolean scrollOut);

    IDataSource<MusicInfo> getDataSource();

    IDataSource<MusicInfo> nextDataSource(boolean scrollOut);

    IDataSource<MusicInfo> prepareDataSource();

    void onSourceChanged(PlayExtraInfo playExtraInfo, int type);

    List<MusicInfo> getMusics();

    List<T> getMusicList();

    MusicInfo getCurrentMusic();

    T getCurrent();

    MusicInfo getPreviousMusic();

    MusicInfo getLastMusic();

    MusicInfo getNextMusicInfo();

    MusicInfo peekMusic();

    /**
     * Returns the player so calls can be chained; the raw FmPlayer return type drops the item type
     * parameter T.
     */
    FmPlayer setPlayParams(Serializable tracks, PlayExtraInfo srcInfo, int playType, int initialIndex, int playTime, boolean isAutoPlay, boolean isShuffle);

    int getPlayType();

    int getLoopMode();
}
