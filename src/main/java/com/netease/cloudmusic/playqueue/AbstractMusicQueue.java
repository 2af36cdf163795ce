/*
 * Holds the play order as a list whose first entry is the current song and second the next,
 * mirrored in current and next by refreshHeads after every change. update is the entry point: when
 * the tempo leaves the band that isCompatible accepts, it drops queued songs, then asks onFetch
 * for more once two or fewer remain. Subclasses supply onFetch, onReset and isCompatible and add
 * fetched songs through appendAll.
 */
package com.netease.cloudmusic.playqueue;

import com.netease.cloudmusic.meta.MusicInfo;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMusicQueue implements MusicQueue {
    protected MusicInfo current;
    protected MusicInfo next;
    protected List<MusicInfo> playlist = new ArrayList<>();

    private int size() {
        return playlist.size();
    }

    private void clearAll() {
        if (playlist.size() > 0) {
            playlist.clear();
        }
        refreshHeads();
    }

    /**
     * Keeps only the current song, so it can keep playing while everything queued after it goes.
     */
    private void keepFirst() {
        if (playlist.size() > 0) {
            playlist = playlist.subList(0, 1);
        }
        refreshHeads();
    }

    @Override
    public MusicInfo getNext() {
        return next;
    }

    @Override
    public void update(boolean clear, int lastBpm, int currentBpm, MusicQueue.QueueCallback qc) {
        // A tempo change drops the queued songs before fetching new ones
        if (!isCompatible(lastBpm, currentBpm)) {
            if (clear) {
                clearAll();
            } else {
                keepFirst();
            }
        }
        // Example: after keepFirst one song remains, so a fetch runs; a list of three skips it.
        if (size() <= 2) {
            onFetch(currentBpm, qc);
        }
    }

    @Override
    public MusicInfo getCurrent() {
        return current;
    }

    @Override
    public void playNext() {
        // Assumes a non-empty list; remove(0) on an empty one throws IndexOutOfBoundsException.
        playlist.remove(0);
        refreshHeads();
    }

    @Override
    public List<MusicInfo> getPlaylist() {
        return playlist;
    }

    @Override
    public void trimToCurrent() {
        if (playlist.size() == 0) {
            return;
        }
        if (playlist.size() > 1) {
            playlist = playlist.subList(0, 1);
            refreshHeads();
        }
    }

    @Override
    public void reset() {
        onReset();
    }

    protected void appendAll(List<MusicInfo> songs) {
        playlist.addAll(songs);
        refreshHeads();
    }

    @Override
    public boolean isEmpty() {
        return playlist.size() == 0;
    }

    /**
     * Must follow every change to playlist, since getCurrent and getNext only read the cached
     * fields.
     */
    public void refreshHeads() {
        current = (playlist.size() > 0 ? playlist.get(0) : null);
        next = (playlist.size() > 1 ? playlist.get(1) : null);
    }

    protected abstract void onReset();

    protected abstract void onFetch(int bpm, QueueCallback qc);

    protected abstract boolean isCompatible(int lastBpm, int currentBpm);
}
