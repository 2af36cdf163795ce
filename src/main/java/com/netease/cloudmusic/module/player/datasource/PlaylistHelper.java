package com.netease.cloudmusic.module.player.datasource;

import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.meta.virtual.SongUrlInfo;
import com.netease.cloudmusic.module.player.datasource.biz.BizMusicMeta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The songs that one song-URL request covers (the current song and the next one fetched along with
 * it), and the URL info handed back to them.
 */
public final class PlaylistHelper {

    public static final PlaylistHelper INSTANCE = new PlaylistHelper();

    private PlaylistHelper() {
    }

    /**
     * The current song (id musicId) and the next song (id nextId), where their metas carry those
     * ids; an invalid next id adds none.
     */
    public List<MusicInfo> getCandidates(long musicId, long nextId, BizMusicMeta<MusicInfo> current, BizMusicMeta<MusicInfo> next) {
        List<MusicInfo> songs = new ArrayList<>(2);
        if (current != null && current.getId() == musicId && current.getOuterData() != null) {
            songs.add(current.getOuterData());
        }
        if (!MusicIdUtils.isInvalidId(nextId) && next != null && next.getId() == nextId && next.getOuterData() != null) {
            songs.add(next.getOuterData());
        }
        return songs;
    }

    /**
     * Song id to the id of the source (playlist, album ...) it plays from, for the candidates that
     * carry a source: the request's source id map; null when none does.
     */
    public Map<Long, String> toIdList(List<MusicInfo> songs) {
        Map<Long, String> sourceIds = null;
        for (MusicInfo song : songs) {
            PlayExtraInfo source = song.getMusicSource();
            if (source != null && source.getSourceId() > 0) {
                if (sourceIds == null) {
                    sourceIds = new HashMap<>();
                }
                sourceIds.put(song.getId(), String.valueOf(source.getSourceId()));
            }
        }
        return sourceIds;
    }

    /**
     * Binds the URL info to the candidate it was fetched for.
     */
    public void bindUrlInfo(List<MusicInfo> songs, SongUrlInfo urlInfo) {
        for (MusicInfo song : songs) {
            if (song.getId() == urlInfo.getId()) {
                song.setSu(urlInfo);
            }
        }
    }
}
