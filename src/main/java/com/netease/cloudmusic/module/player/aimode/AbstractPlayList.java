/*
 * Holds an ordered list of songs in items, with the current position in currentIndex, where
 * Integer.MIN_VALUE means no current song. It provides the edits that keep that position on the
 * same song: moving to a song, removing songs and inserting a block of songs. Songs are matched by
 * getId, and subclasses build their play order on top of this list.
 */
package com.netease.cloudmusic.module.player.aimode;

import com.netease.cloudmusic.meta.MusicInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class AbstractPlayList extends BasePlaylistSource<MusicInfo> {
    private boolean containsMusic(List<MusicInfo> musics, MusicInfo musicInfo) {
        if (musics != null && musics.size() != 0 && musicInfo != null) {
            Iterator<MusicInfo> iterator = musics.iterator();

            while (iterator.hasNext()) {
                MusicInfo item = iterator.next();
                if (item != null && item.getId() == musicInfo.getId()) {
                    return true;
                }
            }

            return false;
        } else {
            return false;
        }
    }

    /**
     * A song that is found becomes current. With force, a null or absent song clears the position
     * to Integer.MIN_VALUE; without force, the position stays as it was. Returns getCurrent
     * afterwards.
     */
    protected MusicInfo moveToInfo(MusicInfo musicInfo, boolean force) {
        synchronized(this) {
            int targetIndex = Integer.MIN_VALUE;
            if (musicInfo != null) {
                targetIndex = this.indexOfMusic(musicInfo);
            }

            if (targetIndex != Integer.MIN_VALUE || force) {
                this.currentIndex = targetIndex;
            }

            return this.getCurrent();
        }
    }

    /**
     * Also matches an item whose filter music id equals the given id. Gives Integer.MIN_VALUE for
     * a null song or no match.
     */
    protected int indexOfMusic(MusicInfo musicInfo) {
        if (musicInfo == null) {
            return Integer.MIN_VALUE;
        } else {
            for(int i = 0; i < this.items.size(); ++i) {
                if (this.items.get(i) != null && (this.items.get(i).getId() == musicInfo.getId() || this.items.get(i).getFilterMusicId() == musicInfo.getId())) {
                    return i;
                }
            }

            return Integer.MIN_VALUE;
        }
    }

    public MusicInfo removeMusic(MusicInfo musicInfo) {
        List<MusicInfo> musics = new ArrayList<>(1);
        musics.add(musicInfo);
        return this.pickFrom(musics);
    }

    /**
     * Removes every item whose id is in musics. Each removal before the current position shifts
     * currentIndex down by one, so the same song stays current. Removing the current song itself
     * leaves the index alone, so the next song takes its place. With [A, B, C, D] and C current,
     * removing B keeps C current at index 1, while removing C makes D current.
     */
    @Override
    public MusicInfo pickFrom(List<MusicInfo> musics) {
        synchronized(this) {
            int position = 0;
            Iterator<MusicInfo> iterator = this.items.iterator();

            while(iterator.hasNext()) {
                MusicInfo music = iterator.next();
                if (this.containsMusic(musics, music)) {
                    if (position < this.currentIndex) {
                        --this.currentIndex;
                    }

                    iterator.remove();
                }

                ++position;
            }

            // An index now past the end, as when the last song was current and was removed, wraps
            // to the first song.
            if (this.items.size() == 0) {
                this.currentIndex = Integer.MIN_VALUE;
            } else if (this.currentIndex > this.items.size() - 1) {
                this.currentIndex = 0;
            }

            this.onReset();
            return this.getCurrent();
        }
    }

    @Override
    public MusicInfo findNext(MusicInfo musicInfo) {
        return this.removeMusic(musicInfo);
    }

    @Override
    public List<MusicInfo> mergeLists(List<MusicInfo> list, int position, List<MusicInfo> outRemoved, List<MusicInfo> outAdded) {
        synchronized(this) {
            return this.insertMusicsAt(list, position, outRemoved, outAdded);
        }
    }

    protected List<MusicInfo> insertAfterCurrent(List<MusicInfo> musicList, List<MusicInfo> outRemoved, List<MusicInfo> outAdded) {
        int insertPos = this.currentIndex == Integer.MIN_VALUE ? 0 : this.currentIndex + 1;
        return this.insertMusicsAt(musicList, insertPos, outRemoved, outAdded);
    }

    /**
     * Nulls and the current song are dropped from musicList itself, so the caller's list changes,
     * and a repeated id keeps only its first occurrence. Songs already in items are taken out
     * first and reported in outRemoved. outAdded gets the inserted block only when both out lists
     * are non-null.
     */
    protected List<MusicInfo> insertMusicsAt(List<MusicInfo> musicList, int insertPos, List<MusicInfo> outRemoved, List<MusicInfo> outAdded) {
        if (musicList != null && musicList.size() != 0) {
            int oldIndex = this.getIndex();
            MusicInfo cur = this.getCurrent();
            long curId = Integer.MIN_VALUE;
            if (cur != null) {
                curId = cur.getId();
            }

            LinkedHashMap<Long, MusicInfo> redundant = new LinkedHashMap<>();
            Iterator<MusicInfo> iterator = musicList.iterator();

            while(iterator.hasNext()) {
                MusicInfo music = iterator.next();
                if (music == null || music.getId() == curId) {
                    iterator.remove();
                } else {
                    long mid = music.getId();
                    if (!redundant.containsKey(mid) && mid != curId) {
                        redundant.put(mid, music);
                    }
                }
            }

            if (redundant.size() == 0) {
                return this.items;
            } else {
                int changedBefore = 0;
                int changedAfter = 0;
                int position = 0;
                Iterator<MusicInfo> itemIterator = this.items.iterator();

                while(itemIterator.hasNext()) {
                    MusicInfo music = itemIterator.next();
                    if (redundant.containsKey(music.getId())) {
                        itemIterator.remove();
                        if (outRemoved != null) {
                            outRemoved.add(music);
                        }

                        if (position < insertPos) {
                            ++changedBefore;
                        }

                        if (position < oldIndex) {
                            ++changedAfter;
                        }
                    }

                    ++position;
                }

                // Removals ahead of the old index pull it back, and the block shifts it forward
                // only when inserted at or before it. Example: [A, B, C, D] with D current at 3
                // and [A] inserted at 4: the index becomes 2 and the block goes at 3, giving [B,
                // C, D, A] with D still current.
                this.currentIndex = oldIndex - changedAfter;
                if (insertPos - changedBefore <= this.currentIndex) {
                    this.currentIndex += redundant.size();
                }
                this.items.addAll(insertPos - changedBefore, redundant.values());
                if (outRemoved != null && outAdded != null) {
                    outAdded.clear();
                    outAdded.addAll(redundant.values());
                }

                // Cap the list at 10000 entries, starting from the current song
                if (this.items.size() > 10000 && this.items.size() - this.currentIndex > 10000) {
                    this.items = this.items.subList(this.currentIndex, this.currentIndex + 10000);
                    this.currentIndex = 0;
                }

                // Here fewer than 10000 songs run from the current one to the end. That tail is
                // kept, songs from the front fill it up to 10000, and the current song moves to
                // index 0. The tail is at most 10000 long, so the front part ends before the
                // current song and nothing repeats: 10005 songs with current 9000 keep the 1005
                // tail songs plus the first 8995.
                if (this.items.size() > 10000) {
                    List<MusicInfo> trimmed = new ArrayList<>();
                    int start = this.currentIndex == Integer.MIN_VALUE ? this.items.size() : this.currentIndex;
                    trimmed.addAll(this.items.subList(start, this.items.size()));
                    trimmed.addAll(this.items.subList(0, 10000 - trimmed.size()));
                    this.items = trimmed;
                    if (this.currentIndex != Integer.MIN_VALUE) {
                        this.currentIndex = 0;
                    }
                }

                return this.items;
            }
        } else {
            return this.items;
        }
    }
}
