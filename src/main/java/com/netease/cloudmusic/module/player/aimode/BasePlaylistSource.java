/*
 * Holds the items list and currentIndex shared by PlaylistSource implementations, with empty
 * defaults for the optional operations. Its static create method picks the play list class by play
 * mode: 2 gives ShuffleQueue when the sub play mode is 1 and ShufflePlayList otherwise, 1 gives
 * SequentialPlayList, 3 gives DefaultPlayList, 4 gives AiModeDataSource, and any other value falls
 * back to SequentialPlayList. createDefault calls it with red-heart mode off and single-song mode
 * on.
 */
package com.netease.cloudmusic.module.player.aimode;

import android.os.Message;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.service.PlayService;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePlaylistSource<T> implements PlaylistSource<T> {

    protected List<T> items = new ArrayList<>();

    /**
     * Set to Integer.MIN_VALUE each time the items are reset or replaced.
     */
    protected int currentIndex;

    public static AbstractPlayList createDefault(PlayService service, List<MusicInfo> list2, int playMode, MusicInfo current) {
        return create(service, list2, playMode, current, false, true, null, null);
    }

    // picks the play list implementation for the given play mode
    public static AbstractPlayList create(PlayService service, List<MusicInfo> list2, int playMode, MusicInfo current, boolean redHeartMode, boolean singleSongMode, PlayExtraInfo playExtraInfo, Object tag) {
        if (playMode == 2) {
            if (playExtraInfo != null && playExtraInfo.getSubPlayMode() == 1) {
                return new ShuffleQueue(list2, current, service, playExtraInfo);
            }
            return new ShufflePlayList(list2, current);
        } else if (playMode == 1) {
            return new SequentialPlayList(list2, current);
        } else if (playMode == 3) {
            return new DefaultPlayList(list2, current);
        } else if (playMode == 4) {
            return new AiModeDataSource(service, list2, current, redHeartMode, singleSongMode);
        } else {
            return new SequentialPlayList(list2, current);
        }
    }

    public static ProgramPlayList createForPrograms(List<Program> mainPrograms, List<MusicInfo> allPrograms, MusicInfo currentMusic, int playDirection) {
        return new ProgramPlayList(mainPrograms, allPrograms, currentMusic, playDirection);
    }

    @Override
    public List<T> getItems() {
        return items;
    }

    /**
     * Clears the list in place, so other holders of the same list see it empty; onReset runs last
     * as the subclass hook.
     */
    @Override
    public void reset() {
        if (items != null) {
            items.clear();
        }
        currentIndex = Integer.MIN_VALUE;
        onReset();
    }

    @Override
    public List<T> getPlaylist() {
        return getItems();
    }

    @Override
    public int size2() {
        // A null list counts as size 0.
        if (items == null) return 0;
        return items.size();
    }

    @Override
    public void playIndex(int index, boolean shouldSendToClient) {
    }

    @Override
    public boolean checkAndLoad() {
        return false;
    }

    /**
     * Stores the caller's list itself without copying it, and drops the current position.
     */
    protected void setItems(List<T> items) {
        currentIndex = Integer.MIN_VALUE;
        this.items = items;
    }

    protected void onReset() {}

    @Override
    public void handleMessage(Message message) {

    }

    @Override
    public void replaceSource(PlaylistSource source) {

    }
}
