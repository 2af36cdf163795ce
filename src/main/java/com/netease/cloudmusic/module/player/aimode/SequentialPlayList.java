/*
 * Plays items in list order and wraps at both ends, with currentIndex as the only position.
 * getLast and getPrevious only peek at the neighbouring song, while getNext and getFirst move to
 * it. Insertion through shuffled keeps the order and puts the songs after the current one.
 */
package com.netease.cloudmusic.module.player.aimode;

import com.netease.cloudmusic.meta.MusicInfo;

import java.util.List;

public class SequentialPlayList extends AbstractPlayList {
    public SequentialPlayList(List<MusicInfo> musicInfoList, MusicInfo musicInfo) {
        super.setItems(musicInfoList);
        this.setup(musicInfoList, musicInfo);
        this.onReset();
    }

    /**
     * With move false this only peeks. An out-of-range index is first treated as 0, so with no
     * current song the next song is item 1, not item 0. The last item wraps to item 0.
     */
    private MusicInfo advanceNext(boolean move) {
        synchronized(this) {
            if (this.items.size() == 0) {
                return null;
            } else {
                int index = this.currentIndex;
                if (index < 0 || index > items.size() - 1) {
                    index = 0;
                }

                int nextIndex = (index + 1) % this.items.size();
                if (move) {
                    this.currentIndex = nextIndex;
                }

                return this.items.get(nextIndex);
            }
        }
    }

    /**
     * An out-of-range index counts as 0, whose previous song is the last one: with 4 songs and no
     * current song, this gives item 3.
     */
    private MusicInfo advancePrevious(boolean move) {
        synchronized(this) {
            if (this.items.size() == 0) {
                return null;
            } else {
                int index = this.currentIndex;
                if (index < 0 || index > items.size() - 1) {
                    index = 0;
                }

                int nextIndex = index == 0 ? this.items.size() : index;
                --nextIndex;
                if (move) {
                    this.currentIndex = nextIndex;
                }

                return this.items.get(nextIndex);
            }
        }
    }

    /**
     * Null when the position is unset or past the end.
     */
    @Override
    public synchronized MusicInfo getCurrent() {
        return this.currentIndex >= 0 && this.currentIndex <= this.items.size() - 1 ? this.items.get(this.currentIndex) : null;
    }

    @Override
    public MusicInfo getLast() {
        synchronized(this) {
            MusicInfo next;
            synchronized(this) {
                next = this.advanceNext(false);
            }
            return next;
        }
    }

    @Override
    public MusicInfo getPrevious() {
        synchronized(this) {
            return this.advancePrevious(false);
        }
    }

    @Override
    public MusicInfo getNext() {
        synchronized(this) {
            return this.advanceNext(true);
        }
    }

    @Override
    public MusicInfo getFirst() {
        synchronized(this) {
            return this.advancePrevious(true);
        }
    }

    /**
     * Moves to the song without force, so a null or absent song keeps the current position.
     */
    @Override
    public MusicInfo getAfter(MusicInfo musicInfo) {
        synchronized(this) {
            return this.moveToInfo(musicInfo, false);
        }
    }

    /**
     * Only the song is used; the constructor has already stored the list.
     */
    public void setup(List<MusicInfo> musicInfoList, MusicInfo musicInfo) {
        this.getAfter(musicInfo);
    }

    /**
     * Raw index, Integer.MIN_VALUE when no song is current.
     */
    @Override
    public synchronized int getIndex() {
        return this.currentIndex;
    }

    /**
     * Despite its name, shuffles nothing: inserts newList as a block right after the current song,
     * or at the front when there is none.
     */
    @Override
    public List<MusicInfo> shuffled(List<MusicInfo> newList) {
        synchronized(this) {
            List<MusicInfo> addedList = super.insertAfterCurrent(newList, null, null);
            this.onReset();
            return addedList;
        }
    }
}
