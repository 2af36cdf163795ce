package com.netease.cloudmusic.module.player.singlemusic;

import android.content.Context;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.module.player.rpc.PlayerListener;
import com.netease.cloudmusic.tv.activity.PlayEntranceHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the play requests (song lists, single songs, queues): what to play, where to start, the
 * privilege check of its tracks, and who is told when the request ends.
 */
public abstract class PlayMusicHelper {

    protected PlayerListener listener;
    protected PlayExtraInfo playExtraInfo;
    protected LocalPlayChecker localPlayChecker;
    /** The playable list once a privilege check passed; later calls return it unchecked. */
    protected List<MusicInfo> cachedPlayableMusics;
    protected boolean needsPrivilegeCheck = true;
    protected int startPosition;
    protected int targetToSeek;
    protected int playMode;
    protected boolean autoPlay = true;
    protected boolean canOpenPlayer = true;
    protected boolean noNeedOpenPlayer;
    protected boolean addNext;
    protected boolean pending;
    protected Runnable pendingTask;

    protected PlayMusicHelper() {
    }

    protected PlayMusicHelper(Builder<?, ?> builder) {
        listener = builder.listener;
        playExtraInfo = builder.playExtraInfo;
        localPlayChecker = builder.localPlayChecker;
        needsPrivilegeCheck = builder.needsPrivilegeCheck;
        startPosition = builder.startIndex;
        targetToSeek = builder.targetToSeek;
        playMode = builder.playMode;
        autoPlay = builder.autoPlay;
        canOpenPlayer = builder.openPlayer;
        noNeedOpenPlayer = !builder.openPlayer;
        addNext = builder.addNext;
    }

    public abstract List<MusicInfo> getMusics();

    /** The tracks that pass the privilege check, or null when the check stopped the request. */
    public abstract List<MusicInfo> getPlayableMusics(Context context);

    public boolean hasMusics() {
        List<MusicInfo> musics = getMusics();
        return musics != null && !musics.isEmpty();
    }

    public boolean canPlay(MusicInfo musicInfo) {
        if (!needsPrivilegeCheck) {
            return true;
        }
        return localPlayChecker != null ? localPlayChecker.canPlay(musicInfo) : musicInfo.canPlayMusic();
    }

    public boolean isSingleMusic() {
        return false;
    }

    /** The playable list as the service takes it (a copy), or null when nothing may play. */
    public ArrayList<MusicInfo> buildMusics(Context context) {
        List<MusicInfo> musics = getPlayableMusics(context);
        return musics == null ? null : new ArrayList<>(musics);
    }

    /** The start track; once the playable list is built, the start position points into it. */
    public MusicInfo getStartMusic() {
        List<MusicInfo> musics = cachedPlayableMusics != null ? cachedPlayableMusics : getMusics();
        int position = getStartPosition();
        return musics != null && position >= 0 && position < musics.size() ? musics.get(position) : null;
    }

    public boolean isStartWithAuditionMusic() {
        MusicInfo start = getStartMusic();
        return start != null && start.needAuditionSong();
    }

    /** Starts this request through the play entrance (the deferred path of a pending request). */
    public void startPlay(Context context) {
        PlayEntranceHelper.playMusicsFromHelper(context, this);
    }

    public boolean getNeedsPrivilegeCheck() {
        return needsPrivilegeCheck;
    }

    public int getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(int startPosition) {
        this.startPosition = startPosition;
    }

    public PlayerListener getListener() {
        return listener;
    }

    public PlayExtraInfo getPlayExtraInfo() {
        return playExtraInfo;
    }

    public PlayExtraInfo getExtraInfo() {
        return playExtraInfo;
    }

    public int getTargetToSeek() {
        return targetToSeek;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean canOpenPlayer() {
        return canOpenPlayer;
    }

    public boolean isNoNeedOpenPlayer() {
        return noNeedOpenPlayer;
    }

    public void setNoNeedOpenPlayer(boolean noNeedOpenPlayer) {
        this.noNeedOpenPlayer = noNeedOpenPlayer;
    }

    public boolean isAddNext() {
        return addNext;
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    public Runnable getPendingTask() {
        return pendingTask;
    }

    /**
     * The settings every request shares; T is the request built, B the concrete builder (so each
     * setter returns it).
     */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<T extends PlayMusicHelper, B extends Builder<T, B>> {
        PlayerListener listener;
        PlayExtraInfo playExtraInfo;
        LocalPlayChecker localPlayChecker;
        boolean needsPrivilegeCheck = true;
        int startIndex;
        int targetToSeek;
        int playMode;
        boolean autoPlay = true;
        boolean openPlayer = true;
        boolean addNext;

        public B listener(PlayerListener listener) {
            this.listener = listener;
            return (B) this;
        }

        public B playExtraInfo(PlayExtraInfo playExtraInfo) {
            this.playExtraInfo = playExtraInfo;
            return (B) this;
        }

        /** The track check used instead of each track's own flag. */
        public B filter(LocalPlayChecker localPlayChecker) {
            this.localPlayChecker = localPlayChecker;
            return (B) this;
        }

        /** Whether the privilege check runs on the tracks at all. */
        public B useFilter(boolean needsPrivilegeCheck) {
            this.needsPrivilegeCheck = needsPrivilegeCheck;
            return (B) this;
        }

        public B startIndex(int startIndex) {
            this.startIndex = startIndex;
            return (B) this;
        }

        public B targetToSeek(int targetToSeek) {
            this.targetToSeek = targetToSeek;
            return (B) this;
        }

        public B playMode(int playMode) {
            this.playMode = playMode;
            return (B) this;
        }

        public B autoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return (B) this;
        }

        public B openPlayer(boolean openPlayer) {
            this.openPlayer = openPlayer;
            return (B) this;
        }

        public B addNext(boolean addNext) {
            this.addNext = addNext;
            return (B) this;
        }

        public abstract T build();
    }
}
