/*
 * Collects the settings of one player start in a mutable object that serves as its own builder.
 * Because build makes no copy, setters or setPosition called later still change what any holder of
 * the result sees. create and from give the common starting shapes. musicHelper copies a request's
 * settings at the moment it is called, so setters applied after it win and those applied before it
 * are replaced. Nothing is validated: position, type and mode are stored exactly as given.
 */
package com.netease.cloudmusic.module.player.singlemusic;

import android.content.Context;

import androidx.core.app.ActivityOptionsCompat;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.module.player.rpc.PlayerListener;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The parameters of one player start (PlayEntranceHelper.startPlayParams): the play type, the list
 * or the request that supplies it, the start position and how the player page opens. Each setter
 * returns this, and build() hands the same object on.
 */
public class PlayerActionBuilder {
    private Context context;
    private int playType;
    private int playMode;
    /**
     * Declared Serializable rather than as a List, so any serializable collection can be stored,
     * and getMusics hands back the same reference.
     */
    private Serializable musics;
    private int position;
    private PlayExtraInfo playExtraInfo;
    private int targetToSeek;
    /**
     * Starts true, so a start plays unless autoPlay(false) is called or a request says otherwise.
     */
    private boolean autoPlay = true;
    private PlayerListener listener;
    private boolean forceShowPlayer;
    private boolean fromAll;
    private boolean forDlna;
    private boolean needListFilter;
    /**
     * Set only through musicHelper, which also copies the request's settings into the fields
     * above.
     */
    private PlayMusicHelper musicHelper;
    private boolean noNeedOpenPlayer;
    private boolean forceRefreshSp;
    private boolean needPauseForMusicType;
    private ActivityOptionsCompat activityOptions;

    public static PlayerActionBuilder builder() {
        return new PlayerActionBuilder();
    }

    /**
     * A start of the given play type that brings no list of its own (radio, scene): its list is
     * empty, not null, so the service is told to start that type (a null list only opens the
     * current player).
     */
    public static PlayerActionBuilder create(Context context, int playType) {
        // A fresh ArrayList is made on each call, so no two starts share a list.
        return builder().context(context).playType(playType).musics(new ArrayList<MusicInfo>());
    }

    /** A song-list start whose list, position, source and listener come from the request. */
    public static PlayerActionBuilder from(Context context, PlayMusicHelper helper) {
        // musics stays the empty list from create, so here only the request holds the tracks.
        return create(context, 2).musicHelper(helper);
    }

    /** Tells the start's listener that nothing was played. */
    public static void notifyFailure(PlayerActionBuilder builder) {
        // A null builder, or one with no listener, makes this do nothing, so failure paths can
        // call it unconditionally.
        if (builder != null && builder.listener != null) {
            builder.listener.onNotify();
        }
    }

    public PlayerActionBuilder context(Context context) {
        this.context = context;
        return this;
    }

    public PlayerActionBuilder playType(int playType) {
        this.playType = playType;
        return this;
    }

    public PlayerActionBuilder playMode(int playMode) {
        this.playMode = playMode;
        return this;
    }

    public PlayerActionBuilder musics(Serializable musics) {
        this.musics = musics;
        return this;
    }

    public PlayerActionBuilder position(int position) {
        this.position = position;
        return this;
    }

    public PlayerActionBuilder playExtraInfo(PlayExtraInfo playExtraInfo) {
        this.playExtraInfo = playExtraInfo;
        return this;
    }

    public PlayerActionBuilder targetToSeek(int targetToSeek) {
        this.targetToSeek = targetToSeek;
        return this;
    }

    public PlayerActionBuilder autoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        return this;
    }

    public PlayerActionBuilder listener(PlayerListener listener) {
        this.listener = listener;
        return this;
    }

    public PlayerActionBuilder forceShowPlayer(boolean forceShowPlayer) {
        this.forceShowPlayer = forceShowPlayer;
        return this;
    }

    public PlayerActionBuilder fromAll(boolean fromAll) {
        this.fromAll = fromAll;
        return this;
    }

    public PlayerActionBuilder forDlna(boolean forDlna) {
        this.forDlna = forDlna;
        return this;
    }

    public PlayerActionBuilder needListFilter(boolean needListFilter) {
        this.needListFilter = needListFilter;
        return this;
    }

    /** The request takes over the list's source, start, seek target, listener and player choice. */
    public PlayerActionBuilder musicHelper(PlayMusicHelper helper) {
        this.musicHelper = helper;
        // A null request only clears musicHelper and leaves the previously copied fields as they
        // were.
        if (helper != null) {
            playExtraInfo = helper.getPlayExtraInfo();
            // Copied once: a later setStartPosition on the request does not reach this builder,
            // while a later position() call here overrides the copied value.
            position = helper.getStartPosition();
            targetToSeek = helper.getTargetToSeek();
            autoPlay = helper.isAutoPlay();
            listener = helper.getListener();
            // Copies noNeedOpenPlayer, not canOpenPlayer. The request's constructor sets the two
            // as opposites, but setNoNeedOpenPlayer can change only the former afterwards.
            noNeedOpenPlayer = helper.isNoNeedOpenPlayer();
            // A mode of 0 counts as unset, so a request that left its mode at 0 keeps any mode
            // already on this builder. For example, playMode(3) followed by musicHelper(h) keeps 3
            // when h's mode is 0, and gives 5 when h's mode is 5.
            if (helper.getPlayMode() != 0) {
                playMode = helper.getPlayMode();
            }
        }
        return this;
    }

    public PlayerActionBuilder noNeedOpenPlayer(boolean noNeedOpenPlayer) {
        this.noNeedOpenPlayer = noNeedOpenPlayer;
        return this;
    }

    public PlayerActionBuilder forceRefreshSp(boolean forceRefreshSp) {
        this.forceRefreshSp = forceRefreshSp;
        return this;
    }

    public PlayerActionBuilder needPauseForMusicType(boolean needPauseForMusicType) {
        this.needPauseForMusicType = needPauseForMusicType;
        return this;
    }

    public PlayerActionBuilder activityOptions(ActivityOptionsCompat activityOptions) {
        this.activityOptions = activityOptions;
        return this;
    }

    public PlayerActionBuilder build() {
        return this;
    }

    public Context getContext() {
        return context;
    }

    public int getPlayType() {
        return playType;
    }

    public int getPlayMode() {
        return playMode;
    }

    public Serializable getMusics() {
        return musics;
    }

    public int getPosition() {
        return position;
    }

    /**
     * setPosition and setForceShowPlayer are the only setters that return void, so they cannot be
     * chained with the others.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public PlayExtraInfo getPlayExtraInfo() {
        return playExtraInfo;
    }

    public int getTargetToSeek() {
        return targetToSeek;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public PlayerListener getListener() {
        return listener;
    }

    public boolean isForceShowPlayer() {
        return forceShowPlayer;
    }

    public void setForceShowPlayer(boolean forceShowPlayer) {
        this.forceShowPlayer = forceShowPlayer;
    }

    public boolean isFromAll() {
        return fromAll;
    }

    public boolean isForDlna() {
        return forDlna;
    }

    public boolean isNeedListFilter() {
        return needListFilter;
    }

    public PlayMusicHelper getMusicHelper() {
        return musicHelper;
    }

    public boolean isNoNeedOpenPlayer() {
        return noNeedOpenPlayer;
    }

    public boolean isForceRefreshSp() {
        return forceRefreshSp;
    }

    public boolean isNeedPauseForMusicType() {
        return needPauseForMusicType;
    }

    public ActivityOptionsCompat getActivityOptions() {
        return activityOptions;
    }
}
