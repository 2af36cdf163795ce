/*
 * Pairs a list of radio programs with an inner song playlist, built by
 * BasePlaylistSource.createDefault from the recommended songs, and lets the inner list decide
 * every move. A song is mapped back to the program whose main song has the same filter music id.
 * The program index is read from the inner list, so the two lists must stay in matching order.
 * Reversal, insertion and removal edit both lists together under the instance lock.
 */
package com.netease.cloudmusic.module.player.aimode;

import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ProgramPlayList extends BasePlaylistSource<Program> {
    /**
     * Inner song list that holds the real position; currentIndex here only mirrors its index.
     */
    protected AbstractPlayList playList;

    public ProgramPlayList(List<Program> programList, List<MusicInfo> recommendMusic, MusicInfo musicInfo, int playPosition) {
        super.setItems(programList);
        this.playList = BasePlaylistSource.createDefault(null, recommendMusic, playPosition, musicInfo);
        this.currentIndex = this.playList.getIndex();
    }

    /**
     * Matches on getFilterMusicId of both the song and each program's main song. A null song or an
     * id of 0 gives null.
     */
    @Nullable
    private Program findProgram(MusicInfo musicInfo) {
        long musicId = 0L;
        if (musicInfo != null) {
            musicId = musicInfo.getFilterMusicId();
        }

        if (musicId == 0L) {
            return null;
        } else {
            for(int i = 0; i < this.size2(); ++i) {
                Program program = this.items.get(i);
                if (program != null && program.getMainSong() != null && program.getMainSong().getFilterMusicId() == musicId) {
                    return program;
                }
            }

            return null;
        }
    }

    public List<MusicInfo> getMusicList() {
        return this.playList.getItems();
    }

    /**
     * Takes the inner list's getLast song and returns its program, or null when no program
     * matches.
     */
    @Override
    public Program getLast() {
        synchronized(this) {
            MusicInfo next = this.playList.getLast();
            Program p = this.findProgram(next);
            return p;
        }
    }

    /**
     * Program index after the inner list's current index, wrapping from the last program to 0.
     * Gives Integer.MIN_VALUE when there are no programs.
     */
    public int getNextIndex() {
        synchronized(this) {
            if (this.items.size() == 0) {
                return Integer.MIN_VALUE;
            } else {
                int nextIndex = (this.getIndex() + 1) % this.items.size();
                return nextIndex;
            }
        }
    }

    public MusicInfo peekNextInfo() {
        return this.playList.getLast();
    }

    @Override
    public Program getNext() {
        return null;
    }

    @Override
    public Program getFirst() {
        return null;
    }

    @Override
    public Program getPrevious() {
        synchronized(this) {
            MusicInfo prev = this.playList.getPrevious();
            Program p = this.findProgram(prev);
            return p;
        }
    }

    public MusicInfo peekPreviousInfo() {
        return this.playList.getPrevious();
    }

    public MusicInfo nextInfo() {
        return this.playList.getNext();
    }

    public MusicInfo previousInfo() {
        return this.playList.getFirst();
    }

    /**
     * Moves the inner list to the program's main song without force, so an unknown song leaves the
     * position as it was. Then returns the program at the resulting index.
     */
    @Override
    public Program getAfter(Program program) {
        this.playList.moveToInfo(program.getMainSong(), false);
        return this.getCurrent();
    }

    public MusicInfo selectMusic(MusicInfo music) {
        return this.playList.getAfter(music);
    }

    @Override
    public List<Program> shuffled(List<Program> newList) {
        return null;
    }

    @Override
    public Program pickFrom(List<Program> list) {
        return null;
    }

    /**
     * Reverses both lists and mirrors the index as size - index - 1, so 5 programs at index 1 end
     * at 3, still on the same program. The radio order flag is read from the first program that
     * has a main song and negated unless it is null. That one value is then written to every
     * program's main song and returned.
     */
    public Boolean reverse() {
        int index = this.getIndex();
        Collections.reverse(this.items);
        Collections.reverse(this.playList.items);
        this.currentIndex = this.items.size() - index - 1;
        this.playList.currentIndex = this.currentIndex;
        Boolean asc = null;
        Iterator<Program> iterator = this.items.iterator();

        while(iterator.hasNext()) {
            Program program = iterator.next();
            MusicInfo mainSong = program.getMainSong();
            if (mainSong != null) {
                PlayExtraInfo value = mainSong.getMusicSource();
                if (asc == null) {
                    asc = value.getRadioAsc();
                    if (asc != null) {
                        asc = !asc;
                    }
                }

                value.setRadioAsc(asc);
                mainSong.setMusicSource(value);
            }
        }

        return asc;
    }

    @Override
    public List<Program> mergeLists(List<Program> list, int position, List<Program> outRemoved, List<Program> outAdded) {
        return null;
    }

    /**
     * Removes the song from the inner list, and removes the first program whose main song shares
     * its id. Returns the inner list's new current song. A null song only returns the current
     * song.
     */
    @Override
    public MusicInfo findNext(MusicInfo musicInfo) {
        synchronized(this) {
            if (musicInfo != null) {
                MusicInfo current = this.playList.removeMusic(musicInfo);
                Iterator<Program> iterator = this.items.iterator();

                while(iterator.hasNext()) {
                    Program program = iterator.next();
                    MusicInfo mainSong = null;
                    if (program != null) {
                        mainSong = program.getMainSong();
                    }

                    if (mainSong != null && musicInfo.getId() == mainSong.getId()) {
                        iterator.remove();
                        break;
                    }
                }

                return current;
            } else {
                MusicInfo cMusicInfo = this.playList.getCurrent();
                return cMusicInfo;
            }
        }
    }

    @Override
    public int getIndex() {
        return this.playList.getIndex();
    }

    @Override
    public void reset() {
        super.reset();
        this.playList.reset();
    }

    @Override
    public void handleMessage(Message msg) {
    }

    /**
     * Adds the program right after the current one. An earlier copy with the same id is removed
     * first, unless it is the current program. A non-empty cover URL is copied to the main song's
     * album image, and the main song is inserted after the current song through the inner list's
     * shuffled. The program goes at the inner index plus one when that lies within 0 to size2();
     * otherwise it goes at the end.
     */
    public List<Program> insertAfterCurrent(Program program) {
        synchronized(this) {
            if (program != null && program.getMainSong() != null) {
                Program cProgram = this.getCurrent();
                Iterator<Program> iterator = this.items.iterator();

                while(iterator.hasNext()) {
                    Program existing = iterator.next();
                    if (existing != null && existing.getId() == program.getId() && (cProgram == null || cProgram.getId() != program.getId())) {
                        iterator.remove();
                        break;
                    }
                }

                List<MusicInfo> list = new ArrayList<>(1);
                if (program.getMainSong() != null && program.getMainSong().getAlbum() != null && !TextUtils.isEmpty(program.getCoverUrl())) {
                    program.getMainSong().getAlbum().setImage(program.getCoverUrl());
                }

                list.add(program.getMainSong());
                this.playList.shuffled(list);
                if (this.getIndex() + 1 >= 0 && this.getIndex() + 1 <= this.size2()) {
                    this.items.add(this.getIndex() + 1, program);
                } else {
                    this.items.add(program);
                }

                return this.items;
            } else {
                return this.items;
            }
        }
    }

    /**
     * Syncs currentIndex with the inner list first, then returns the program there, or null when
     * the index is out of range.
     */
    @Override
    public Program getCurrent() {
        this.currentIndex = this.getIndex();
        return this.currentIndex >= 0 && this.currentIndex <= this.items.size() - 1 ? this.items.get(this.currentIndex) : null;
    }

    public MusicInfo getCurrentInfo() {
        return this.playList.getCurrent();
    }
}
