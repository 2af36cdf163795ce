/*
 * Contract for a play list over items of type T: moving through items relative to the current one,
 * exposing the items and the playable list, resetting, handling player messages, taking over
 * another source, playing a given index, and reporting through checkAndLoad whether loading may go
 * ahead.
 */
package com.netease.cloudmusic.module.player.aimode;

import android.os.Message;

import com.netease.cloudmusic.meta.MusicInfo;

import java.util.List;

public interface PlaylistSource<T> {

    public int getIndex();

    public T getFirst();

    public T getAfter(T item);

    public T getCurrent();

    public T getNext();

    public T getPrevious();

    public T getLast();

    public List<T> getItems();

    public int size2();

    public void reset();

    public List<T> getPlaylist();

    public void handleMessage(Message message);

    public MusicInfo findNext(MusicInfo item);

    public List<T> shuffled(List<T> list);

    public T pickFrom(List<T> list);

    public List<T> mergeLists(List<T> list0, int startIndex, List<T> list1, List<T> list2);

    public void replaceSource(PlaylistSource source);

    public void playIndex(int index, boolean shouldSendToClient);

    public boolean checkAndLoad();
}
