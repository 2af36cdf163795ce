/*
 * Stores per-user play counts for music in the music_playcount table, keyed by music id and user
 * id, along with the time of the last write. A caller reads the current (count, time) pair with
 * getPlayCount. It then either inserts a first row with count 1 or writes a new count it has
 * computed itself through updatePlayCount, since nothing here increments. SQLite errors are
 * printed and swallowed in every method. One instance, created when the class loads, is shared
 * through getInstance.
 */
package com.netease.cloudmusic.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Pair;

import com.netease.cloudmusic.database2.BaseDao;

public class PlayCountDao extends BaseDao {
    private static final PlayCountDao INSTANCE;

    static {
        INSTANCE = new PlayCountDao();
    }

    private PlayCountDao() {
    }

    public static PlayCountDao getInstance() {
        return PlayCountDao.INSTANCE;
    }

    public void insertPlayCount(final long musicId, final long userId) {
        try {
            final ContentValues values = new ContentValues();
            values.put("userid", userId);
            values.put("id", musicId);
            // A new row always starts at 1. With conflicts ignored, an insert that breaks a
            // uniqueness constraint leaves any existing row and its count as they were.
            values.put("count", 1);
            values.put("time", System.currentTimeMillis());
            // 4 = SQLiteDatabase.CONFLICT_IGNORE
            this.getDatabase().insertWithOnConflict("music_playcount", null, values, 4);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    public Pair<Integer, Long> getPlayCount(final long musicId, final long userId) {
        Cursor cursor = null;
        try {
            cursor = this.getDatabase().rawQuery("SELECT count,time FROM music_playcount WHERE id=" + musicId + " AND userid=" + userId, null);
            // Only the first matching row is read. No row, or a caught exception, falls through to
            // the (0, 0) result, so callers cannot tell "never played" from a failed query.
            if (cursor.moveToNext()) {
                return Pair.create(cursor.getInt(0), cursor.getLong(1));
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            this.closeCursor(cursor);
        }
        return Pair.create(0, 0L);
    }

    public void updatePlayCount(final long musicId, final int count, final long userId) {
        try {
            final ContentValues contentValues = new ContentValues();
            contentValues.put("count", count);
            contentValues.put("time", System.currentTimeMillis());
            // The count is stored exactly as passed. If no row matches, the update changes nothing
            // and does not create one, so insertPlayCount must have run first.
            this.getDatabase().update("music_playcount", contentValues, "id=" + musicId + " AND userid=" + userId, null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }
}
