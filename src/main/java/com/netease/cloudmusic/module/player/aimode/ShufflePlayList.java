/*
 * Plays songs in shuffled rounds: groups holds the rounds, each a shuffled copy of items. The
 * position is the pair groupIndex and itemIndex, both Integer.MIN_VALUE when no song is current.
 * Moving forward walks through a round and, after the last round, appends a fresh round unless the
 * list has wrapped backwards or canExtend allows wrapping. setPosition keeps the base currentIndex
 * on the same song in items. Removals and insertions first edit items through the base class, then
 * repeat the change in the rounds while keeping the current song in place.
 */
package com.netease.cloudmusic.module.player.aimode;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ShufflePlayList extends AbstractPlayList {
    /**
     * Shuffled rounds in play order; items keeps the unshuffled list.
     */
    protected List<List<MusicInfo>> groups;
    /**
     * Set when a backward move passes the first song of the first round. While it is set, moving
     * forward off the last round returns to round 0 instead of adding a round, and that move
     * clears it.
     */
    protected boolean wrapped;
    protected int groupIndex;
    protected int itemIndex;

    public ShufflePlayList(List<MusicInfo> musicList, MusicInfo music) {
        this.groups = new ArrayList<>();
        super.setItems(musicList);
        this.initialize(musicList, music);
        this.onReset();
    }

    /**
     * Returns the song after the position, and moves to it when move is true. At the end of the
     * last round, a new round is built from items with the current song passed as last, so the new
     * round does not start with it. This happens even on a peek, and the following move then
     * reuses that round.
     */
    private MusicInfo advanceNext(boolean move) {
        synchronized(this) {
            if (this.groupIndex != Integer.MIN_VALUE && this.itemIndex != Integer.MIN_VALUE) {
                int nextGroupIndex = this.groupIndex;
                int nextItemIndex = this.itemIndex;
                List<MusicInfo> currentGroup = this.groups.get(this.groupIndex);
                if (this.itemIndex == currentGroup.size() - 1) {
                    nextItemIndex = 0;
                    if (this.groupIndex == this.groups.size() - 1) {
                        if (!this.wrapped && !this.canExtend()) {
                            this.groups.add(this.buildShuffled(this.items, null, false, currentGroup.get(currentGroup.size() - 1)));
                            ++nextGroupIndex;
                        } else {
                            nextGroupIndex = 0;
                            if (move) {
                                this.wrapped = false;
                            }
                        }
                    } else {
                        ++nextGroupIndex;
                    }
                } else {
                    ++nextItemIndex;
                }

                MusicInfo result = null;
                // buildShuffled gives null when items is empty, and then null is returned.
                if (this.groups.get(nextGroupIndex) != null) {
                    result = this.groups.get(nextGroupIndex).get(nextItemIndex);
                }

                if (move) {
                    this.setPosition(nextGroupIndex, nextItemIndex);
                }

                return result;
            } else {
                return null;
            }
        }
    }

    /**
     * Returns the previous song, and moves to it when move is true. From the first song of a round
     * it goes to the last song of the round before, and from the first round it goes to the last
     * round. Example: two rounds of 3 songs at (1, 0) give (0, 2).
     */
    private MusicInfo advancePrevious(boolean move) {
        synchronized(this) {
            if (this.groupIndex != Integer.MIN_VALUE && this.itemIndex != Integer.MIN_VALUE) {
                int previousGroupIndex = this.groupIndex;
                int previousItemIndex = this.itemIndex;
                if (previousItemIndex == 0) {
                    if (previousGroupIndex == 0) {
                        previousGroupIndex = this.groups.size() - 1;
                        if (move) {
                            this.wrapped = true;
                        }
                    } else {
                        --previousGroupIndex;
                    }

                    previousItemIndex = this.groups.get(previousGroupIndex).size();
                }

                previousItemIndex -= 1;
                MusicInfo result = this.groups.get(previousGroupIndex).get(previousItemIndex);
                if (move) {
                    this.setPosition(previousGroupIndex, previousItemIndex);
                }

                return result;
            } else {
                return null;
            }
        }
    }

    /**
     * The base pickFrom removes the songs from items, and removeFromGroups removes them from the
     * rounds and yields the new current song. moveToInfo with force then points currentIndex at
     * that song, or clears it when there is none.
     */
    @Override
    public MusicInfo pickFrom(List<MusicInfo> musicInfoList) {
        synchronized(this) {
            super.pickFrom(musicInfoList);
            MusicInfo picked = this.removeFromGroups(musicInfoList);
            this.onRemove(musicInfoList);
            this.moveToInfo(picked, true);
            this.onReset();
            return picked;
        }
    }

    /**
     * Merges newMusics into the round oldMusics and returns the merged copy. Songs up to curIndex
     * stay in place, and the songs after it are shuffled together with the new ones; this also
     * rewrites oldMusics through the subList view. When curIndex is unset or is the last song, the
     * whole round plus the new songs is shuffled. With changeIndex, itemIndex is then set to where
     * the current song ended up.
     */
    protected List<MusicInfo> reshuffle(List<MusicInfo> newMusics, List<MusicInfo> oldMusics, int curIndex, boolean changeIndex, boolean moveFirstAdded) {
        synchronized(this) {
            if (newMusics != null && oldMusics != null) {
                MusicInfo current = this.getCurrent();
                List<MusicInfo> addedList = new ArrayList<>();
                List<MusicInfo> tempShuffled;
                if (curIndex != Integer.MIN_VALUE && curIndex != oldMusics.size() - 1) {
                    tempShuffled = oldMusics.subList(curIndex + 1, oldMusics.size());
                    tempShuffled.addAll(newMusics);
                    Collections.shuffle(tempShuffled);
                    addedList.addAll(oldMusics.subList(0, curIndex + 1));
                    addedList.addAll(tempShuffled);
                } else {
                    oldMusics.addAll(newMusics);
                    Collections.shuffle(oldMusics);
                    addedList.addAll(oldMusics);
                }

                if (moveFirstAdded) {
                    // Put the first added song right after the current one (or first if none)
                    int firstAdded = 0;
                    while (firstAdded < addedList.size()) {
                        MusicInfo music = addedList.get(firstAdded);
                        if (music != null && music.getId() == newMusics.get(0).getId()) {
                            break;
                        }
                        ++firstAdded;
                    }

                    // When the first new song is not found by id, the song at index 0 is swapped
                    // in instead.
                    if (firstAdded >= addedList.size()) {
                        firstAdded = 0;
                    }

                    Collections.swap(addedList, firstAdded, curIndex == Integer.MIN_VALUE ? 0 : curIndex + 1);
                }

                if (changeIndex) {
                    for (int i = 0; i < addedList.size(); ++i) {
                        MusicInfo music = addedList.get(i);
                        if (music != null && music.getId() == current.getId()) {
                            this.itemIndex = i;
                            break;
                        }
                    }
                }

                return addedList;
            } else {
                return this.items;
            }
        }
    }

    /**
     * Returns a shuffled copy of musics, with first moved to the front when it is given, or null
     * for a null or empty list.
     */
    protected List<MusicInfo> buildShuffled(List<MusicInfo> musics, MusicInfo first, boolean penultimate, MusicInfo last) {
        if (musics != null && !musics.isEmpty()) {
            int size = musics.size();
            List<MusicInfo> result = new ArrayList<>();
            result.addAll(musics);
            Collections.shuffle(result);
            if (first != null && result.get(0) != first) {
                result.remove(first);
                result.add(0, first);
            }

            // Avoid starting the new round with the song that ended the previous one
            if (last != null && size > 1 && result.size() > 1 && result.get(0) == last) {
                // nextInt(size - 1) + 1 picks an index from 1 to size - 1, never 0; with 5 songs
                // it is 1 to 4. The song there and last trade places.
                int index = (new Random()).nextInt(size - 1) + 1;
                MusicInfo temp = result.get(index);
                result.remove(0);
                result.add(0, temp);
                result.remove(index);
                result.add(index, last);
            }

            return result;
        } else {
            return null;
        }
    }

    /**
     * Null when the position is unset or points past the rounds or past the round's end.
     */
    @Override
    public synchronized MusicInfo getCurrent() {
        if (this.groupIndex != Integer.MIN_VALUE && this.itemIndex != Integer.MIN_VALUE) {
            if (this.groupIndex >= this.groups.size()) {
                return null;
            } else if (this.itemIndex >= this.groups.get(this.groupIndex).size()) {
                return null;
            } else {
                MusicInfo result = this.groups.get(this.groupIndex).get(this.itemIndex);
                return result;
            }
        } else {
            return null;
        }
    }

    /**
     * Returns the current round, or a new empty list when groupIndex is negative or above the
     * round count, so edits to that list are not kept.
     */
    public List<MusicInfo> getCurrentGroup() {
        return this.groupIndex <= this.groups.size() && this.groupIndex >= 0 ? this.groups.get(this.groupIndex) : new ArrayList<>();
    }

    @Override
    public MusicInfo getLast() {
        synchronized(this) {
            MusicInfo next = this.advanceNext(false);
            return next;
        }
    }

    @Override
    public MusicInfo getPrevious() {
        synchronized(this) {
            MusicInfo previous = this.advancePrevious(false);
            return previous;
        }
    }

    @Override
    public MusicInfo getNext() {
        synchronized(this) {
            MusicInfo next = this.advanceNext(true);
            return next;
        }
    }

    @Override
    public MusicInfo getFirst() {
        synchronized(this) {
            MusicInfo previous = this.advancePrevious(true);
            return previous;
        }
    }

    /**
     * Makes musicInfo the next song and moves to it, or returns it at once when it is already
     * current. Otherwise, if the peeked next song differs and musicInfo is in the current round,
     * it is pulled out and put right after the current item, with itemIndex lowered when it sat
     * before it. Example: round [A, B, C, D] at A with D asked gives [A, D, B, C], then getNext
     * moves to D. A song outside the round just gives the normal next song.
     */
    @Override
    public MusicInfo getAfter(MusicInfo musicInfo) {
        synchronized(this) {
            if (musicInfo != null && this.items.size() != 0) {
                long beginId = musicInfo.getId();
                if (this.getCurrent() != null && beginId == this.getCurrent().getId()) {
                    return this.getCurrent();
                } else {
                    MusicInfo last = this.getLast();
                    if (last != null && beginId != last.getId()) {
                        int index = this.indexInGroup(musicInfo);
                        if (index != Integer.MIN_VALUE) {
                            MusicInfo oldmusic = this.getCurrentGroup().remove(index);
                            if (index < this.itemIndex) {
                                --this.itemIndex;
                            }

                            if (this.itemIndex + 1 >= this.getCurrentGroup().size()) {
                                this.getCurrentGroup().add(oldmusic);
                            } else {
                                this.getCurrentGroup().add(this.itemIndex + 1, oldmusic);
                            }
                        }
                    }

                    return this.getNext();
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Points the base currentIndex at the song at the new position, or clears it for an unset
     * position, before storing the pair.
     */
    protected void setPosition(int grpIndex, int indx) {
        synchronized(this) {
            if (grpIndex != Integer.MIN_VALUE && indx != Integer.MIN_VALUE) {
                this.moveToInfo(this.groups.get(grpIndex).get(indx), true);
            } else {
                this.moveToInfo(null, true);
            }

            this.groupIndex = grpIndex;
            this.itemIndex = indx;
        }
    }

    /**
     * Same match as indexOfMusic, by id or filter music id, but searched within the current round.
     */
    protected int indexInGroup(MusicInfo musicInfo) {
        if (musicInfo == null) {
            return Integer.MIN_VALUE;
        } else {
            for(int i = 0; i < this.getCurrentGroup().size(); ++i) {
                if (this.getCurrentGroup().get(i) != null && (this.getCurrentGroup().get(i).getId() == musicInfo.getId() || this.getCurrentGroup().get(i).getFilterMusicId() == musicInfo.getId())) {
                    return i;
                }
            }

            return Integer.MIN_VALUE;
        }
    }

    /**
     * The first round starts with music whenever music is non-null. A null or empty list leaves
     * the position unset.
     */
    public void initialize(List<MusicInfo> musicInfoList, MusicInfo music) {
        this.wrapped = false;
        if (musicInfoList != null && musicInfoList.size() > 0) {
            this.groups.add(this.buildShuffled(musicInfoList, music, false, null));
            this.setPosition(0, 0);
        } else {
            this.setPosition(Integer.MIN_VALUE, Integer.MIN_VALUE);
        }

    }

    /**
     * False here, so the end of the last round appends a new round unless wrapped is set;
     * returning true makes it wrap to round 0 instead.
     */
    protected boolean canExtend() {
        return false;
    }

    /**
     * Removes every song whose id is in musics from every round and returns the new current song.
     * Removals before the original item position in the current round lower itemIndex. Removing
     * the current song itself leaves itemIndex alone, so the following song takes its place.
     */
    public MusicInfo removeFromGroups(List<MusicInfo> musics) {
        if (musics != null && musics.size() != 0) {
            int originItemIndex = this.itemIndex;
            for (int group = 0; group < this.groups.size(); ++group) {
                Iterator<MusicInfo> iterator = this.groups.get(group).iterator();
                int position = 0;

                while(iterator.hasNext()) {
                    MusicInfo music = iterator.next();

                    for (MusicInfo removed : musics) {
                        if (removed.getId() != music.getId()) {
                            continue;
                        }

                        iterator.remove();
                        if (group == this.groupIndex && position < originItemIndex) {
                            --this.itemIndex;
                        }
                        break;
                    }

                    ++position;
                }
            }

            // Walk the groups from last to first: drop a group's last song when it equals the
            // following group's first song, and remove groups that became empty
            MusicInfo originHead = null;
            // group counts down the original index of the round being visited. groupIndex drops by
            // one for each empty round removed before it, and itemIndex goes to 0 when the current
            // round itself is removed.
            Collections.reverse(this.groups);
            int group = this.groups.size() - 1;
            Iterator<List<MusicInfo>> groupIterator = this.groups.iterator();

            while(groupIterator.hasNext()) {
                List<MusicInfo> list = groupIterator.next();
                if (originHead != null && list.size() > 0 && list.get(list.size() - 1).getId() == originHead.getId()) {
                    list.remove(list.size() - 1);
                }

                if (list.size() == 0) {
                    if (this.groupIndex > group) {
                        --this.groupIndex;
                    } else if (this.groupIndex == group) {
                        this.itemIndex = 0;
                    }

                    groupIterator.remove();
                } else {
                    originHead = list.get(0);
                }

                --group;
            }

            Collections.reverse(this.groups);
            // groupIndex equals the round count only when the current round and every round after
            // it were removed; then no song is current.
            if (this.groupIndex == this.groups.size()) {
                this.groupIndex = Integer.MIN_VALUE;
                this.itemIndex = Integer.MIN_VALUE;
            } else {
                if (this.groupIndex == Integer.MIN_VALUE) {
                    return this.getCurrent();
                }

                // An itemIndex past its round's end is set to that round's last song and then
                // advanced, which moves into the next round or appends a new one.
                if (this.itemIndex > this.groups.get(this.groupIndex).size() - 1) {
                    this.itemIndex = this.groups.get(this.groupIndex).size() - 1;
                    return this.getNext();
                }
            }

            return this.getCurrent();
        } else {
            return this.getCurrent();
        }
    }

    /**
     * Index in items of the current round's song, found through indexOfMusic rather than read from
     * currentIndex.
     */
    @Override
    public synchronized int getIndex() {
        return super.indexOfMusic(this.getCurrent());
    }

    @Override
    public void reset() {
        super.reset();
        this.groupIndex = Integer.MIN_VALUE;
        this.itemIndex = Integer.MIN_VALUE;
        this.wrapped = false;
        this.groups.clear();
    }

    /**
     * Inserts newList after the current song in items, then removes from the rounds the songs that
     * insertion moved, so they return with the added songs. With no rounds, one round is built
     * from all items and the loop is skipped, since that round already holds them. Otherwise every
     * round from the current one onward is merged through reshuffle. In the current round the
     * songs go after the current song, with the first new song right after it; in later rounds
     * they go after the round's first song.
     */
    @Override
    public List<MusicInfo> shuffled(List<MusicInfo> newList) {
        synchronized(this) {
            if (newList != null && newList.size() != 0) {
                List<MusicInfo> removedList = new ArrayList<>();
                List<MusicInfo> addedList = new ArrayList<>();
                super.insertAfterCurrent(newList, removedList, addedList);
                this.removeFromGroups(removedList);
                int start;
                if (addedList.size() != 0) {
                    if (this.groups.isEmpty()) {
                        this.groups.add(this.buildShuffled(this.items, null, false, null));
                        this.setPosition(0, 0);
                        start = this.groups.size();
                    } else if (this.groupIndex == Integer.MIN_VALUE) {
                        start = 0;
                    } else {
                        start = this.groupIndex;
                    }

                    for(int group = start; group < this.groups.size(); ++group) {
                        int nextAry;
                        if (group == this.groupIndex) {
                            nextAry = this.itemIndex;
                        } else {
                            nextAry = 0;
                        }

                        List<MusicInfo> nextList = this.reshuffle(addedList, this.groups.get(group), nextAry, group == this.groupIndex, group == this.groupIndex);
                        if (nextList.size() > 0) {
                            this.groups.get(group).clear();
                            this.groups.get(group).addAll(nextList);
                            // While no song is current, the position is set to the first song of
                            // round 0.
                            if (this.groupIndex == Integer.MIN_VALUE || this.itemIndex == Integer.MIN_VALUE) {
                                this.setPosition(0, 0);
                            }
                        }
                    }

                    this.onInsert(addedList);
                    this.onReset();
                }

                return this.items;
            } else {
                return this.items;
            }
        }
    }

    /**
     * After the base onReset, passes each song name of the current round to NeteaseMusicUtils.d0
     * under the tag IPlayerList, then passes currentIndex, the current song and the position.
     */
    @Override
    protected void onReset() {
        super.onReset();
        Iterator<MusicInfo> iterator = this.getCurrentGroup().iterator();

        while(iterator.hasNext()) {
            MusicInfo music = iterator.next();
            NeteaseMusicUtils.d0("IPlayerList", ">>>>>>integer:" + music.getMusicName());
        }

        NeteaseMusicUtils.d0("IPlayerList", ">>>>>>" + " curIndex:" + this.currentIndex + " curMusic:" + (this.getCurrent() == null ? "null" : this.getCurrent().getMusicName()) + "cuX:" + this.groupIndex + "cuY:" + this.itemIndex);
    }

    /**
     * Empty hook, run after shuffled adds songs.
     */
    protected void onInsert(List<MusicInfo> addedMusic) {
    }

    /**
     * Empty hook, run by pickFrom after the songs leave the rounds.
     */
    protected void onRemove(List<MusicInfo> removedMusic) {
    }
}
