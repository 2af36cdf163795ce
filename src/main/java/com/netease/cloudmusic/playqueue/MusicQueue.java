/*
 * Contract for a tempo-keyed play queue: update refills it for a bpm value and reports through
 * QueueCallback, with the loaded songs or a failure.
 */
package com.netease.cloudmusic.playqueue;

import com.netease.cloudmusic.meta.MusicInfo;

import java.util.List;

public interface MusicQueue {
    interface QueueCallback {
        void onLoaded(List<MusicInfo> list);

        void onFail();
    }

    void update(boolean clear, int lastBpm, int currentBpm, QueueCallback callback);

    MusicInfo getCurrent();

    MusicInfo getNext();

    void playNext();

    List<MusicInfo> getPlaylist();

    void trimToCurrent();

    void reset();

    boolean isEmpty();
}
