/*
 * Wraps one track as a playable list for the player helper. The track comes from a builder, and
 * each list view is a new one-element list around it. An optional privilege check decides what is
 * playable, and a granted result is cached so later calls skip the VIP dialog. The start position
 * is always 0, and index changes and prepare do nothing.
 */
package com.netease.cloudmusic.module.player.singlemusic;

import android.content.Context;
import android.content.DialogInterface;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.module.vipprivilege.VipDialog;
import com.netease.cloudmusic.module.vipprivilege.playback.VipPrivilegeChecker;
import com.netease.cloudmusic.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SingleMusicPlayList extends PlayMusicHelper {
    /**
     * Held for the object's whole life; getMusic, getCurrentMusic and getMusics all return it.
     */
    private MusicInfo singleMusic;

    /**
     * Set as the VIP dialog's dismiss listener; it passes the dismissal on to PlayFailureHandler.
     */
    private void onDialogDismiss(DialogInterface dialog) {
        PlayFailureHandler.handleDismiss(this);
    }

    public MusicInfo getCurrentMusic() {
        return getMusic();
    }

    @Override
    public List<MusicInfo> getMusics() {
        // A new list with capacity 1 is built on each call, so changing the result does not change
        // singleMusic.
        List<MusicInfo> list = new ArrayList<>(1);
        list.add(singleMusic);
        return list;
    }

    public List<MusicInfo> loadPlayableMusics(Context context) {
        // When the privilege check applies, the first passing result is kept in cachedPlayableMusics, so
        // the VIP check runs only until a list has been cached.
        if (getNeedsPrivilegeCheck()) {
            if (cachedPlayableMusics != null) {
                return cachedPlayableMusics;
            } else {
                boolean nowPlaying = VipPrivilegeChecker.handlePlayRequest(VipDialog.newBuilder(context)
                        .setMessageResId(1)
                        .setData(singleMusic)
                        .setTrack(localPlayChecker)
                        .setDismissListener(this::onDialogDismiss)
                        .build());
                // When handlePlayRequest returns true, the method returns null and caches nothing,
                // so the next call runs the check again. When it returns false, the one-track list
                // is cached and returned.
                if (nowPlaying) {
                    return null;
                } else {
                    return cachedPlayableMusics = getMusics();
                }
            }
        } else {
            return getMusics();
        }
    }

    @Override
    public boolean hasMusics() {
        return singleMusic != null;
    }

    @Override
    public boolean canPlay(MusicInfo musicInfo) {
        // Without a privilege check every track is playable. With one, localPlayChecker decides if
        // it is set; otherwise the track's own canPlayMusic does.
        if (getNeedsPrivilegeCheck()) {
            //有localPlayChecker就用
            return localPlayChecker != null ? localPlayChecker.canPlay(musicInfo) : musicInfo.canPlayMusic();
        } else {
            return true;
        }
    }

    @Override
    public boolean isStartWithAuditionMusic() {
        return getCurrentMusic().needAuditionSong();
    }

    /**
     * Its constructor is private, so instances come only from the static builder(music) factory.
     */
    public static final class SingleMusicPlayListBuilder extends PlayMusicHelper.Builder<SingleMusicPlayList, SingleMusicPlayListBuilder> {
        private MusicInfo music;

        private SingleMusicPlayListBuilder(MusicInfo music) {
            this.music = music;
        }

        public SingleMusicPlayList build() {
            return new SingleMusicPlayList(this);
        }
    }

    public static SingleMusicPlayListBuilder builder(MusicInfo music) {
        return new SingleMusicPlayListBuilder(music);
    }

    public MusicInfo getMusic() {
        return singleMusic;
    }

    /**
     * Throws on a null track only in debuggable builds. Elsewhere a null track is accepted, and
     * hasMusics then returns false.
     */
    private SingleMusicPlayList(SingleMusicPlayListBuilder builder) {
        super(builder);
        singleMusic = builder.music;
        if (AppUtils.isDebuggable() && singleMusic == null) {
            throw new RuntimeException("singleMusic null");
        }
    }

    public void onIndexChanged(int index) {

    }

    @Override
    public int getStartPosition() {
        return 0;
    }

    public void prepare(Context context) {

    }

    @Override
    public boolean isSingleMusic() {
        return true;
    }

    /**
     * Delegates to loadPlayableMusics, so it uses the same cache and may also return null.
     */
    @Override
    public List<MusicInfo> getPlayableMusics(Context context) {
        return loadPlayableMusics(context);
    }
}
