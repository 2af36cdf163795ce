/*
 * Removes locally stored playlists that no user's playlist list still references.
 */
package com.netease.cloudmusic.lyric.database;

public class PlaylistCleaner {
    /**
     *  清除歌单
     */
    public static void cleanPlaylists() {
        UserPlaylistDao.getInstance().removeOrphanPlaylistTracks();
    }
}
