package com.netease.cloudmusic.module.player.datasource;

import com.netease.cloudmusic.meta.MusicInfo;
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
     * Song id to private-cloud song id of the candidates that are cloud songs, as the request's
     * cloud id map; null when there are none.
     */
    public Map<Long, String> toIdList(List<MusicInfo> songs) {
        Map<Long, String> cloudIds = null;
        for (MusicInfo song : songs) {
            if (song.isPrivateCloudSong()) {
                if (cloudIds == null) {
                    cloudIds = new HashMap<>();
                }
                cloudIds.put(song.getId(), String.valueOf(song.getPrivateCloudSongId()));
            }
        }
        return cloudIds;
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
