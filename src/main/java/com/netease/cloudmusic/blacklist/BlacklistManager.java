/*
 * Holds the blacklisted song and artist ID lists in memory, loading both from AppPrefs when the
 * class initialises. Adding an ID writes it through AppPrefs and reloads the matching list. It
 * then broadcasts an intent whose boolean extras name the lists to reload, so any receiver
 * registered by this class reloads too. Reads and reloads lock on the single instance.
 */
package com.netease.cloudmusic.blacklist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.utils.AppPrefs;

import java.util.ArrayList;

public final class BlacklistManager {

    private static final ArrayList<String> songIds = new ArrayList<String>();
    private static final ArrayList<String> artistIds = new ArrayList<String>();
    public static final BlacklistManager instance = new BlacklistManager();

    private BlacklistManager() { }

    static {
        instance.reloadSongIds();
        instance.reloadArtistIds();

        NeteaseMusicApplication.getInstance().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // Each extra is checked on its own, so one intent can ask for both lists to be
                // reloaded.
                if (intent != null && intent.getBooleanExtra("update_song_id_list", false)) {
                    BlacklistManager.instance.reloadSongIds();
                }
                if (intent != null && intent.getBooleanExtra("update_artist_id_list", false)) {
                    BlacklistManager.instance.reloadArtistIds();
                }
            }
        }, new IntentFilter("com.netease.cloudmusic.action.BLACKLIST_MULTI_THREAD_SYNC"));
    }

    /**
     * Returns the shared list itself, which a later reload clears and refills in place.
     */
    public final ArrayList<String> getSongIds() {
        synchronized (this) {
            return songIds;
        }
    }

    public final ArrayList<String> getArtistIds() {
        synchronized (this) {
            return artistIds;
        }
    }

    public final void addSongToBlacklist(String songId) {
        AppPrefs.setBlacklistSongIds(songId);
        instance.reloadSongIds(); // reload
        Intent intent = new Intent("com.netease.cloudmusic.action.BLACKLIST_MULTI_THREAD_SYNC");
        intent.putExtra("update_song_id_list", true);
        NeteaseMusicApplication.getInstance().sendBroadcast(intent);
    }

    public final void addArtistToBlacklist(String artistId) {
        AppPrefs.setBlacklistArtistIds(artistId);
        instance.reloadArtistIds(); // reload
        Intent intent = new Intent("com.netease.cloudmusic.action.BLACKLIST_MULTI_THREAD_SYNC");
        intent.putExtra("update_artist_id_list", true);
        NeteaseMusicApplication.getInstance().sendBroadcast(intent);
    }

    /**
     * Clears the list, then refills it from the stored JSON. The result comes from addAll, so it
     * is false when the stored list is empty.
     */
    public final boolean reloadSongIds() {
        synchronized (this) {
            songIds.clear();
            return songIds.addAll(JsonListParser.parseStringList(AppPrefs.getBlacklistSongIds()));
        }
    }

    public final boolean reloadArtistIds() {
        synchronized (this) {
            artistIds.clear();
            return artistIds.addAll(JsonListParser.parseStringList(AppPrefs.getBlacklistArtistIds()));
        }
    }
}
