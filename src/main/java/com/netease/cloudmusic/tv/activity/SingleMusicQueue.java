/*
 * Play request built around one MusicInfo for the PlayMusicHelper flow. The Builder carries the
 * track, and the list methods expose it as a one-element list that starts at index 0. When
 * getNeedsPrivilegeCheck is true, getPlayableMusics routes through a VIP privilege dialog and
 * canPlay through the localPlayChecker.
 */
package com.netease.cloudmusic.tv.activity;

import android.content.Context;
import android.content.DialogInterface;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.module.player.singlemusic.LocalPlayChecker;
import com.netease.cloudmusic.module.player.singlemusic.PlayFailureHandler;
import com.netease.cloudmusic.module.player.singlemusic.PlayMusicHelper;
import com.netease.cloudmusic.module.vipprivilege.VipDialog;
import com.netease.cloudmusic.module.vipprivilege.playback.VipPrivilegeChecker;
import com.netease.cloudmusic.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SingleMusicQueue extends PlayMusicHelper {
    private MusicInfo music;

    public static SingleMusicQueue.Builder builder(MusicInfo music) {
        return new SingleMusicQueue.Builder(music);
    }

    public static final class Builder extends PlayMusicHelper.Builder<SingleMusicQueue, SingleMusicQueue.Builder> {
        private MusicInfo music;

        public SingleMusicQueue build() {
            return new SingleMusicQueue(this);
        }

        private Builder(MusicInfo music) {
            this.music = music;
        }
    }

    public MusicInfo getMusic() {
        return getSingleMusic();
    }

    @Override
    public boolean isStartWithAuditionMusic() {
        return getMusic().needAuditionSong();
    }

    public List<MusicInfo> getPlayableMusicsForContext(Context context) {
        return getPlayableMusics(context);
    }

    @Override
    public List<MusicInfo> getMusics() {
        // A new one-element list on each call; it holds null if a null track got past the
        // constructor in a non-debuggable build.
        ArrayList<MusicInfo> arrayList = new ArrayList<>(1);
        arrayList.add(this.music);
        return arrayList;
    }

    @Override
    public boolean hasMusics() {
        return this.music != null;
    }

    public void setPosition(int position) {

    }

    @Override
    public int getStartPosition() {
        // Fixed at 0, the only index of the one-item list; setPosition leaves it unchanged.
        return 0;
    }

    public MusicInfo getSingleMusic() {
        return this.music;
    }

    @Override
    public void startPlay(Context context) {
        PlayEntranceHelper.playFromRequest(context, this);
    }

    @Override
    public List<MusicInfo> getPlayableMusics(Context context) {
        if (getNeedsPrivilegeCheck()) {
            // A list cached by an earlier passed check skips the dialog entirely.
            List<MusicInfo> cached = this.cachedPlayableMusics;
            if (cached != null) {
                return cached;
            }
            // 权限校验拦截了播放时返回 null
            if (VipPrivilegeChecker.handlePlayRequest(VipDialog.newBuilder(context).setMessageResId(1).setData(this.music)
                    .setTrack(this.localPlayChecker).setDismissListener(dialog -> onDialogDismiss(dialog)).build())) {
                // Reached when handlePlayRequest returns true; nothing is cached, so the next call
                // runs the check again, and dismissing the dialog calls onDialogDismiss.
                return null;
            }
            // Cache the list so later calls skip the privilege dialog.
            return this.cachedPlayableMusics = getMusics();
        }
        // Without the check, a fresh list is built on every call and nothing is cached.
        return getMusics();
    }

    @Override
    public boolean canPlay(MusicInfo music) {
        if (getNeedsPrivilegeCheck()) {
            LocalPlayChecker localPlayChecker = this.localPlayChecker;
            // The music parameter shadows the field; a localPlayChecker decides when present,
            // otherwise the track's own canPlayMusic does.
            return localPlayChecker != null ? localPlayChecker.canPlay(music) : music.canPlayMusic();
        } else {
            return true;
        }
    }

    @Override
    public boolean isSingleMusic() {
        return true;
    }

    private SingleMusicQueue(SingleMusicQueue.Builder builder) {
        super(builder);
        this.music = builder.music;
        // The null guard runs only in debuggable builds; elsewhere a null track is accepted and
        // hasMusics then reports false.
        if (AppUtils.isDebuggable()) {
            if (this.music == null) {
                throw new RuntimeException("singleMusic null");
            }
        }
    }

    private void onDialogDismiss(DialogInterface it) {
        PlayFailureHandler.handleDismiss(this);
    }
}
