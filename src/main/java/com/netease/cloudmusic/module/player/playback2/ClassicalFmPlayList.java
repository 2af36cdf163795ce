/*
 * Plays a classical radio stream on top of the user FM player. Track loading and the like, skip
 * and trash requests all go to the repository with the "CLASSICAL" channel. Before each request is
 * sent, it is recorded both as a statistics event and as a player-log entry with scene
 * "classicalfm". The source info given to tracks is built once and then reused, and play type 13
 * marks the stream.
 */
package com.netease.cloudmusic.module.player.playback2;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.PageValue;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.module.player.PlayerLog;
import com.netease.cloudmusic.relay.api.MusicRepository;
import com.netease.cloudmusic.service.PlayService;
import com.netease.cloudmusic.utils.StatisticsUtils;

import java.util.List;

/**
 * 经典FM
 */
public class ClassicalFmPlayList extends UserFmPlayer {
    public ClassicalFmPlayList(PlayService service, int incomingSourceType, boolean compatWithNavi) {
        super(service, incomingSourceType, compatWithNavi);
    }

    /**
     * The body is empty, so this player does no environment setup of its own.
     */
    @Override
    protected void initPlayerEnv() {
    }

    @Override
    protected PlayExtraInfo getExtraInfo() {
        // Created on first use and kept in fmExtraInfo, so every later call returns the same
        // object. It holds source id 0, the classical FM name from resources and source type 119.
        if (fmExtraInfo == null) {
            fmExtraInfo = new PlayExtraInfo(0L, NeteaseMusicApplication.getInstance().getString(ResourceIds.classicalFmSourceName), 119);
        }
        return fmExtraInfo;
    }

    @Override
    public int getPlayType() {
        return 13;
    }

    @Override
    protected String getPlayTypeForLog(PlayExtraInfo playExtraInfo) {
        return "classicalfm";
    }

    @Override
    protected List<MusicInfo> loadNextBatch() {
        // The next batch is read from the repository's cached musics for the classical channel,
        // not requested with a track id or algorithm.
        return MusicRepository.getInstance().getCachedMusics("CLASSICAL");
    }

    @Override
    protected List<MusicInfo> requestRecommendMusics(long musicId, int currentTime, String currentAlg, boolean onlyLike, PageValue pageValue) {
        // Recorded as a "like" event. The type field is "1" when onlyLike is true and "0"
        // otherwise.
        StatisticsUtils.logEvent("like", "ids", musicId + "", "type", onlyLike ? "1" : "0", "time", "" + currentTime, "scene", "classicalfm", "alg", currentAlg);
        PlayerLog.logProcedureObject(PlayerLog.tagWithHash("PlayService", this), "radioLikeMusic", PlayerLog.buildJson("ids", musicId + "", "type", !onlyLike ? "0" : "1", "time", "" + currentTime, "scene", "classicalfm", "alg", currentAlg));
        return MusicRepository.getInstance().fetchRecommend(musicId, currentTime, currentAlg, !onlyLike, pageValue, "CLASSICAL");
    }

    @Override
    protected List<MusicInfo> requestMusicsByType(long musicId, int currentTime, String currentAlg) {
        // Skips and trashes (below) log the same fields as likes, minus the type flag, as "skip"
        // and "trash" events.
        StatisticsUtils.logEvent("skip", "ids", musicId + "", "time", "" + currentTime, "scene", "classicalfm", "alg", currentAlg);
        PlayerLog.logProcedureObject(PlayerLog.tagWithHash("PlayService", this), "radioSkipMusic", PlayerLog.buildJson("id", "" + musicId, "time", "" + currentTime, "scene", "classicalfm", "alg", currentAlg));
        return MusicRepository.getInstance().fetchMusicsByType(musicId, currentTime, currentAlg, "CLASSICAL");
    }

    @Override
    protected List<MusicInfo> requestMusicsByTag(long musicId, int currentTime, String currentAlg) {
        StatisticsUtils.logEvent("trash", "ids", musicId + "", "time", "" + currentTime, "scene", "classicalfm", "alg", currentAlg);
        PlayerLog.logProcedureObject(PlayerLog.tagWithHash("PlayService", this), "radioTrashMusic", PlayerLog.buildJson("id", "" + musicId, "time", "" + currentTime, "scene", "classicalfm", "alg", currentAlg));
        return MusicRepository.getInstance().fetchMusicsByTag(musicId, currentTime, currentAlg, "CLASSICAL");
    }
}
