package com.netease.cloudmusic.playlist.broadcast;

import android.content.Intent;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.meta.PlayList;
import com.netease.cloudmusic.meta.virtual.MyMusicEntry;
import com.netease.cloudmusic.session2.SessionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the local playlist cache and broadcasts playlist changes; every cached read is tied to the
 * user id the cache was filled for.
 */
public class PlaylistOperator {

    private static volatile List<MyMusicEntry> cachedEntries;

    private static volatile long cachedUserId = -1L;

    /**
     * Broadcast to playlist changed
     *
     * @param playList The operate playlist
     * @param type     Operate type
     */
    public static void broadcastOperate(PlayList playList, int type) {
        // Listeners for this action read the extras "object" and "type", so these key names must
        // stay as they are.
        Intent intent = new Intent("com.netease.cloudmusic.action.PLAYLIST_OPERATE");
        intent.putExtra("object", playList);
        intent.putExtra("type", type);
        NeteaseMusicApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Get cached playlists on local
     *
     * @return All cached playlist entries on local
     */
    public static List<MyMusicEntry> getCachedEntries() {
        return getFilteredEntries(1);
    }

    /**
     * Get filtered playlists on local
     *
     * @param type The filter type of playlists
     * @return The filtered playlist
     */
    public static synchronized List<MyMusicEntry> getFilteredEntries(int type) {
        // The cache is used only while it belongs to the signed-in user, so a cache left over from
        // another account reads as empty.
        if (cachedEntries == null || cachedEntries.isEmpty() || cachedUserId < 0
                || cachedUserId != SessionManager.getInstance().getUserId2()) {
            // Callers always get a list back, never null.
            return new ArrayList<>(0);
        }

        List<MyMusicEntry> entries = new ArrayList<>(cachedEntries.size());

        // Filter playlists by type
        for (MyMusicEntry entry : cachedEntries) {
            if (entry == null) {
                continue;
            }

            // Type 2 keeps only entries with special type 200, type 3 drops them, and any other
            // type, such as 1, keeps both.
            if ((type == 2 && entry.getSpecialType() != 200)
                || (type == 3 && entry.getSpecialType() == 200)) {
                continue;
            }

            // Whatever the filter, only entries of type 5 or 6 are returned.
            if (entry.getType() != 5
                    && entry.getType() != 6) {
                continue;
            }

            entries.add(entry);
        }

        return entries;
    }

    /**
     * Verify if the specified playlist is contained in the cached playlists
     *
     * @param playlistId The specified playlist's Id
     * @return True: The specified playlist is contained. False: Not contain
     */
    public static synchronized boolean containsPlaylist(long playlistId) {
        if (cachedEntries == null || cachedEntries.isEmpty() || cachedUserId < 0
                || cachedUserId != SessionManager.getInstance().getUserId2()) {
            return false;
        }

        // MyMusicEntry is used as a PlayList here, so matching is on the PlayList id.
        for (PlayList entry : cachedEntries) {
            if (entry == null) {
                continue;
            }

            if (entry.getId() == playlistId) {
                return true;
            }
        }
        return false;
    }
}
