/*
 * Keeps the user_playlist table's comma-separated playlist_ids column in step with the playlist
 * and playlist_track tables, through one shared instance. Each method reads the current id string
 * and rewrites it as split parts or deletes rows that it does not list. removeOrphanPlaylistTracks
 * and appendPlaylistId run inside a transaction; removePlaylist does not.
 */
package com.netease.cloudmusic.lyric.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.netease.cloudmusic.dbtask.DbQueryTask;
import com.netease.cloudmusic.database.CloudMusicDbHelper;

public class UserPlaylistDao extends DbQueryTask {
    private static final UserPlaylistDao INSTANCE = new UserPlaylistDao();

    public static UserPlaylistDao getInstance() {
        return INSTANCE;
    }

    private UserPlaylistDao() {

    }

    /**
     * 删除playlist和playlist_track中不存在于user_playlist的歌单
     */
    public void removeOrphanPlaylistTracks() {
        SQLiteDatabase db;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            try {
                // Joins the playlist_ids of every user row into one list, e.g. rows "1,2" and "3"
                // give "1,2,3".
                StringBuilder playlistIds = new StringBuilder();
                Cursor cur = null;
                try {
                    cur = db.rawQuery("SELECT playlist_ids FROM user_playlist", null);
                    while (cur.moveToNext()) {
                        if(!cur.isFirst())playlistIds.append(",");
                        playlistIds.append(cur.getString(0));
                    }
                } finally {
                    closeCursor(cur);
                }
                // Tracks and playlists are deleted in the same transaction, so a failure between
                // the two deletes rolls both back.
                db.delete("playlist_track", "playlist_id NOT IN (" + playlistIds + ")", null);
                db.delete("playlist", "_id NOT IN (" + playlistIds + ")", null);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    public SQLiteDatabase getWritableDatabase() {
        return CloudMusicDbHelper.getInstance().getDatabase();
    }

    /**
     * 追加playlistId
     */
    public void appendPlaylistId(long userId, long playlistId) {
        SQLiteDatabase db;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            try {
                String[] playlistIds = null;
                JSONObject extraInfo = null;
                Cursor cur = null;
                try {
                    cur = db.rawQuery("SELECT * FROM user_playlist WHERE user_id=" + userId, null);
                    if (cur.moveToNext()) {
                        // Only the first matching row is read.
                        playlistIds = cur.getString(cur.getColumnIndex("playlist_ids")).split(",");
                        extraInfo = new JSONObject(cur.getString(cur.getColumnIndex("extra_info")));
                    }
                } finally {
                    closeCursor(cur);
                }
                if (playlistIds != null) {
                    List<String> arr = new ArrayList<String>();
                    // Inserts the new id as the second entry, e.g. "5,7" with playlistId 9 becomes
                    // "5,9,7".
                    for (String temp : playlistIds) {
                        arr.add(temp);
                        if(arr.size() == 1){
                            arr.add(playlistId + "");
                        }
                    }
                    JSONArray progressList = extraInfo.getJSONArray("progressList");
                    // JSONArray.put(index, value) overwrites index 1 rather than inserting, so
                    // position 1 of the progress list is set to 0.
                    progressList.put(1, 0);
                    ContentValues cv = new ContentValues();
                    cv.put("playlist_ids", TextUtils.join(",", arr));
                    cv.put("extra_info", extraInfo.toString());
                    db.update("user_playlist", cv, "user_id=" + userId, null);
                    // Marked successful only when a row was found; with no row or a JSON error,
                    // endTransaction rolls back and nothing is written.
                    db.setTransactionSuccessful();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the playlist from the user's list of playlist ids.
     */
    public void removePlaylist(long userId, long playlistId) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            String ids = null;
            Cursor cur = null;
            try {
                cur = db.rawQuery("SELECT playlist_ids FROM user_playlist WHERE user_id=?", new String[]{String.valueOf(userId)});
                if (cur.moveToNext()) {
                    ids = cur.getString(0);
                }
            } finally {
                closeCursor(cur);
            }
            if (ids == null) {
                return;
            }
            List<String> kept = new ArrayList<String>();
            // Removes every exact string match, e.g. "5,9,7" without 9 becomes "5,7"; with no row
            // for the user nothing is written.
            for (String id : ids.split(",")) {
                if (!id.equals(String.valueOf(playlistId))) {
                    kept.add(id);
                }
            }
            ContentValues cv = new ContentValues();
            cv.put("playlist_ids", TextUtils.join(",", kept));
            db.update("user_playlist", cv, "user_id=?", new String[]{String.valueOf(userId)});
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }
}
