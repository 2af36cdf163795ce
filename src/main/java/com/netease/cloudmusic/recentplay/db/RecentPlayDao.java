/*
 * Reads and writes rows of the recent_play_resource table, each tied to a source type, a source id
 * and the current session user id from SessionManager. The user id is read again on every call, so
 * the same call reaches different rows after the session user changes. Every query, insert and
 * update is scoped to that user. Each method catches SQLiteException and returns a sentinel
 * instead (-1, 0 or false), so callers see failures only through return values.
 */
package com.netease.cloudmusic.recentplay.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.netease.cloudmusic.database2.BaseDao;
import com.netease.cloudmusic.session2.SessionManager;

import java.util.Locale;

public class RecentPlayDao extends BaseDao {
    /**
     * Eagerly built single instance; the private constructor keeps it the only one.
     */
    private static final RecentPlayDao instance = new RecentPlayDao();

    private RecentPlayDao() {
    }

    public static RecentPlayDao getInstance() {
        return instance;
    }

    /**
     * Builds a WHERE clause for one source of the current user by formatting the values straight
     * into the SQL text; with type 1, id 42 and user 7 it yields source_type='1' AND source_id=42
     * AND userid=7. Locale.US keeps the digits ASCII.
     */
    private String buildSourceWhere(int sourceType, long sourceId) {
        return String.format(Locale.US, "%s='%s' AND %s=%d AND %s=%d",
            "source_type", sourceType,
            "source_id", sourceId,
            "userid", SessionManager.getInstance().getUserId2());
    }
    public int deleteEarliest(int sourceType) {
        try {
            // The subquery picks the source_id of this user's row of the given type with the
            // smallest play_timestamp. The outer DELETE then removes every row of that type and
            // user that carries that source_id. Type and user are formatted into the subquery and
            // also bound to the two ? placeholders of the outer clause.
            String rawSql = String.format(Locale.US, "DELETE FROM %s WHERE %s=? and %s=? and %s IN (SELECT %s FROM %s WHERE %s=%d and %s=%d ORDER BY %s ASC LIMIT 1)",
                "recent_play_resource", "source_type", "userid", "source_id", "source_id",
                "recent_play_resource", "source_type", sourceType, "userid", SessionManager.getInstance().getUserId2(),
                "play_timestamp"
            );
            getDatabase().execSQL(rawSql, new Object[]{sourceType, SessionManager.getInstance().getUserId2()});
            // Returns 1 whenever execSQL does not throw, even when nothing matched (for example on
            // an empty table); -1 only after an SQLiteException.
            return 1;
        } catch (SQLiteException e) {
            showDbError(e);
            e.printStackTrace();
        }
        return -1;
    }

    public int countBySourceType(int sourceType) {
        Cursor cursor = null;
        try {
            String rawSql = String.format("SELECT COUNT(*) FROM %s WHERE %s=%s AND %s=%s",
                "recent_play_resource",
                "userid", SessionManager.getInstance().getUserId2(),
                "source_type", sourceType);
            cursor = getDatabase().rawQuery(rawSql, null);
            // COUNT(*) yields one row, so the fallback 0 covers only a cursor without rows; 0 is
            // also returned after an exception, so a failed query reads as an empty history.
            return cursor.moveToNext() ? cursor.getInt(0) : 0;
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return 0;
    }

    public long getEarliestPlayTime(int sourceType) {
        Cursor cursor = null;
        try {
            String rawSql = String.format(Locale.US, "SELECT %s FROM %s WHERE %s=%d and %s=%d ORDER BY %s ASC LIMIT 1",
                "play_timestamp",
                "recent_play_resource",
                "source_type", sourceType,
                "userid", SessionManager.getInstance().getUserId2(), "play_timestamp");
            cursor = getDatabase().rawQuery(rawSql, null);
            // The oldest play_timestamp for this type and user, or 0 when there are no rows or the
            // query fails; 0 cannot be told apart from a stored timestamp of 0.
            return cursor.moveToNext() ? cursor.getLong(0) : 0;
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return 0;
    }

    public boolean insertRecord(int sourceType, long resourceId, String sourceContent, long ts, long trackId, String trackContent) {
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("source_type", sourceType);
            contentValues.put("source_id", resourceId);
            contentValues.put("source_content", sourceContent);
            contentValues.put("simple_music", trackContent);
            contentValues.put("userid", SessionManager.getInstance().getUserId2());
            contentValues.put("play_timestamp", ts);
            contentValues.put("resource_id", trackId);
            // With CONFLICT_REPLACE, a row that clashes on a unique constraint is deleted and this
            // one inserted. insertWithOnConflict returns the new row id or -1 on failure, so true
            // means a row id above 0 was produced.
            return getDatabase().insertWithOnConflict("recent_play_resource", null, contentValues, SQLiteDatabase.CONFLICT_REPLACE) > 0;
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean exists(int sourceType, long sourceId) {
        Cursor cursor = null;
        try {
            String rawSql = String.format("SELECT COUNT(*) FROM %s WHERE %s",
                "recent_play_resource", buildSourceWhere(sourceType, sourceId));
            cursor = getDatabase().rawQuery(rawSql, null);
            // True when at least one row matches this source for the current user.
            return cursor.moveToNext() ? (cursor.getInt(0) > 0) : false;
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return false;
    }


    /**
     * 更新最近播放记录
     *
     * @param sourceType    数据来源类型（歌单，专辑等）
     * @param resourceId    数据来源id
     * @param sourceContent 数据来源db字段内容
     * @param ts            播放时间戳
     * @param trackId       歌曲id
     * @param trackContent  歌曲db字段内容
     * @return 影响行数，出错时为-1
     */
    public int updateRecord(int sourceType, long resourceId, String sourceContent, long ts, long trackId, String trackContent) {
        try {
            ContentValues values = new ContentValues();
            values.put("source_content", sourceContent);
            values.put("play_timestamp", ts);
            values.put("resource_id", trackId);
            values.put("simple_music", trackContent);
            // Only the content, timestamp and track columns change; the three where arguments are
            // passed as strings and match one source of the current user. Returns the number of
            // rows changed, which is 0 when that source has no row yet.
            return getDatabase().update("recent_play_resource", values,
                "source_type=? AND userid=? AND source_id=?", new String[]{String.valueOf(sourceType), String.valueOf(SessionManager.getInstance().getUserId2()), String.valueOf(resourceId)});
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
        return -1;
    }
}
