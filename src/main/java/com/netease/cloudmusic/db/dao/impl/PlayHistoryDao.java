/*
 * Keeps a per-user play history in the play_history_new table. Each row holds a resource id,
 * resource type, user id, play timestamp and a JSON copy of the played item. Music and program
 * (type 3) writers do one of three things: update the existing row for the resource, overwrite the
 * oldest row once that type holds 300 or more rows, or insert a new row. Readers return the newest
 * rows of one type, decoded as LocalMusicInfo. Row counts per user and type are cached in
 * countCache while a remote config switch allows it. Several queries take the user from the
 * session rather than from an argument.
 */
package com.netease.cloudmusic.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Pair;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.database2.BaseDao;
import com.netease.cloudmusic.meta.GenericVideo;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo;
import com.netease.cloudmusic.meta.virtual.PlayExtraInfo;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;

public class PlayHistoryDao extends BaseDao {
    /**
     * Created lazily by the synchronized getInstance.
     */
    public static PlayHistoryDao instance;
    /**
     * Maps "play_history_new_<userId>_<type>" to a row count, e.g. user 42 and type 1 give
     * "play_history_new_42_1". Entries are filled by getSongCount, incremented after inserts,
     * decremented on removal, and dropped by clearPlayHistoryForType or migratePlayHistory. They
     * stay accurate only while rows change through this class.
     */
    private ConcurrentHashMap<String, Integer> countCache;

    private PlayHistoryDao() {
        this.countCache = new ConcurrentHashMap();
    }


    /**
     * Finds the resource_id of the session user's row of this type with the smallest
     * play_timestamp. It returns 0 when there is no row or a query error, and
     * addOrUpdateVoiceToPlayHistory treats that 0 as invalid.
     */
    private long getEarliestResourceId(int type) {
        Cursor cursor = null;
        try {
            cursor = this.getDatabase().rawQuery(String.format(Locale.US, "SELECT %s FROM %s where %s=%d and %s=%d ORDER BY %s ASC limit %d", "resource_id", "play_history_new", "resource_type", type, "userid", SessionManager.getInstance().getUserId2(), "play_timestamp", 1), null);
            if (cursor.moveToNext()) {
                return cursor.getLong(cursor.getColumnIndex("resource_id"));
            }
            return 0L;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return 0L;
        } catch (RuntimeException ex) {
            IotLogger.warn("CloudMusicDB", "getEarliestResourceId cursor error: " + ex.getClass().getSimpleName() + " - " + ex.getMessage());
            return 0L;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Like getEarliestResourceId but returns both the id and its timestamp. It yields null when
     * the type has no rows or the query fails, and the music writer then aborts.
     */
    private Pair<Long, Long> getEarliestResourceIdAndTimestamp(int resourceType) {
        Cursor cursor = null;
        try {
            cursor = this.getDatabase().rawQuery(String.format(Locale.US, "SELECT %s , %s FROM %s where %s=%d and %s=%d ORDER BY %s ASC limit %d", "resource_id", "play_timestamp", "play_history_new", "resource_type", resourceType, "userid", SessionManager.getInstance().getUserId2(), "play_timestamp", 1), null);
            if (cursor.moveToNext()) {
                return new Pair(cursor.getLong(cursor.getColumnIndex("resource_id")), cursor.getLong(cursor.getColumnIndex("play_timestamp")));
            }
            return null;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return null;
        } catch (RuntimeException ex) {
            IotLogger.warn("CloudMusicDB", "getEarliestResourceIdAnType cursor error: " + ex.getClass().getSimpleName() + " - " + ex.getMessage());
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Synchronization makes concurrent first calls share one instance.
     */
    public static synchronized PlayHistoryDao getInstance() {
        if (PlayHistoryDao.instance == null) {
            PlayHistoryDao.instance = new PlayHistoryDao();
        }
        return PlayHistoryDao.instance;
    }

    /**
     * Returns at most limit rows, newest first. Rows whose JSON decodes to null are skipped. After
     * a parse or cursor error, the list still holds the items decoded before the failure.
     */
    private List<LocalMusicInfo> queryPlayHistory(int limit,long currentUserId, int resourceType) {
        ArrayList localMusicInfos = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = this.getDatabase().rawQuery(String.format(Locale.US, "SELECT * FROM %s where %s=%d and %s=%d ORDER BY %s DESC limit %d", "play_history_new", "resource_type", resourceType, "userid", currentUserId, "play_timestamp", limit), null);
            while (cursor.moveToNext()) {
                final String jsonMusic = cursor.getString(cursor.getColumnIndex("resource_content"));
                final long timestamp = cursor.getLong(cursor.getColumnIndex("play_timestamp"));
                // resource_content holds the JSON written by the add methods and is decoded here
                // as LocalMusicInfo.
                final LocalMusicInfo musicInfo = JSON.parseObject(jsonMusic, LocalMusicInfo.class);
                if (musicInfo != null) {
                    if (musicInfo.getMusicSource() != null) {
                        final PlayExtraInfo extraInfo = musicInfo.getMusicSource();
                        // Video sources are stored as generic JSON objects and need to be restored to their type
                        if (extraInfo.getSourceType() == 112 && extraInfo.getObj() instanceof JSONObject) {
                            extraInfo.setObj(JSON.parseObject(((JSONObject) extraInfo.getObj()).toJSONString(), GenericVideo.class));
                        }
                    }
                    // The timestamp comes from the play_timestamp column, not from the JSON, so it
                    // reflects the later-of rule applied on update.
                    musicInfo.setTimeStamp(timestamp);
                    localMusicInfos.add(musicInfo);
                }
            }
        } catch (SQLiteException | JSONException e3) {
            e3.printStackTrace();
        } catch (RuntimeException ex) {
            IotLogger.error("CloudMusicDB", "getMusicPlayHistoryInner cursor error: " + ex.getClass().getSimpleName() + " - " + ex.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return localMusicInfos;
    }

    /**
     * A cache hit returns without touching the database. A failed or empty count returns 0 and is
     * not cached, so the next call queries again.
     */
    private int getSongCount(final int type) {
        final String key = "play_history_new_" + SessionManager.getInstance().getUserId2() + "_" + type;
        if (isCacheEnabled() && this.countCache.containsKey(key)) {
            final int num = this.countCache.get(key);
            IotLogger.recordDebug("CloudMusicDB", "数据来源于缓存，当前数据值为 " + num + "key 是 " + key);
            return num;
        }
        Cursor query = null;
        try {
                query = this.getDatabase().rawQuery("SELECT COUNT(*) FROM play_history_new where userid=" + SessionManager.getInstance().getUserId2() + " and resource_type=" + type, null);
            if (query.moveToNext()) {
                int count = query.getInt(0);
                    IotLogger.recordDebug("CloudMusicDB", "数据来源于数据库，当前数据值为 " + count);
                    // Only a count actually read from the database is stored.
                    if (isCacheEnabled()) {
                        this.countCache.put(key, Integer.valueOf(count));
                }
                return count;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
                IotLogger.recordDebug("CloudMusicDB", e.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
                IotLogger.recordDebug("CloudMusicDB", throwable.toString());
        } finally {
            this.closeCursor(query);
        }
            return 0;
    }

    // Returns -1 when the resource is not in the history, Long.MIN_VALUE when the query failed
    private long getPlayTimestamp(final long resourceId, final int resourceType) {
        // A stored timestamp is returned as-is. -1 means no matching row and Long.MIN_VALUE means
        // the query threw, so callers can tell absence from failure.
        Cursor cursor = null;
        try {
            cursor = this.getDatabase().rawQuery(String.format("SELECT %s FROM %s where %s", "play_timestamp", "play_history_new", this.buildResourceWhereClause(resourceId, resourceType)), null);
            if (cursor.moveToNext()) {
                return cursor.getLong(0);
            }
            return -1L;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return Long.MIN_VALUE;
        } catch (RuntimeException ex) {
            IotLogger.error("CloudMusicDB", "getResourceIdTimeInPlayHistory cursor error: " + ex.getClass().getSimpleName() + " - " + ex.getMessage());
            return Long.MIN_VALUE;
        } finally {
            this.closeCursor(cursor);
        }
    }

    /**
     * Matches one resource of one type for the session user, e.g. id 100, type 1, user 42 give
     * "resource_id=100 and resource_type=1 and userid=42". Locale.US keeps the digits ASCII.
     */
    private String buildResourceWhereClause(final long resourceId, final int resourceType) {
        return String.format(Locale.US, "%s=%d and %s=%d and %s=%d", "resource_id", resourceId, "resource_type", resourceType, "userid", SessionManager.getInstance().getUserId2());
    }

    /**
     * Reads a boolean remote switch that defaults to true. When no config service is registered or
     * reading throws, caching stays on.
     */
    private boolean isCacheEnabled() {
        final ICustomConfig iCustomConfig = ServiceFacade.get(ICustomConfig.class);
        if (iCustomConfig != null) {
            try {
                return iCustomConfig.getAppCustomConfig("IuRPVVmc3WWul9fT", Boolean.TRUE, "iot#tv_play_db_cache");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Returns true when at least one matching row exists, and false when none does or SQLite
     * throws. Other runtime exceptions reach the caller, which catches them.
     */
    private boolean existsInPlayHistory(final long resourceId, final int resourceType) {
        Cursor cursor = null;
        try {
            cursor = this.getDatabase().rawQuery(String.format("SELECT COUNT(*) FROM %s where %s", "play_history_new", this.buildResourceWhereClause(resourceId, resourceType)), null);
            if (cursor.moveToNext()) {
                return cursor.getInt(0) > 0;
            }
            return false;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        } finally {
            this.closeCursor(cursor);
        }
    }


    /**
     * The third argument is used as the resource_type value, while the row's resource id comes
     * from getFilterMusicId. The method returns true after an update or insert. It also returns
     * true when the table is full and the play is older than the oldest row, in which case nothing
     * is written.
     */
    public boolean addOrUpdateMusicToPlayHistory(final MusicInfo musicInfo, final long timestamp, final int resourceId) {
        if (musicInfo == null) {
            return false;
        }
        // The count is taken before any write, so the 300-row check sees the table as it was when
        // the call began.
        final int songCount = this.getSongCount(resourceId);
        IotLogger.recordDebug("CloudMusicDB", "当前数据库中歌曲数量 " + songCount);
        final long userId = SessionManager.getInstance().getUserId2();
        final ContentValues values = new ContentValues();
        values.put("play_timestamp", timestamp);
        String string;
        try {
            string = JSON.toJSONString(musicInfo);
        } catch (JSONException ex) {
            IotLogger.warn("play history", "error->" + ex.getMessage());
            return false;
        }
        values.put("resource_content", string);
        final long timestamp2 = getPlayTimestamp(musicInfo.getFilterMusicId(), resourceId);
        if (timestamp2 == Long.MIN_VALUE) {
            IotLogger.error("CloudMusicDB", "getResourceIdTimeInPlayHistory query failed, aborting write for " + musicInfo.getMusicName());
            return false;
        }
        // An existing row keeps the later of its stored time and the new time, e.g. stored 2000
        // and new 1500 keep 2000. The JSON content is replaced either way, and the row count and
        // cache do not change.
        if (timestamp2 >= 0L) {
            IotLogger.recordDebug("CloudMusicDB", "更新歌曲到数据库中 ");
            IotLogger.recordDebug("CloudMusicDB", "使用本地数据 歌曲Id " + musicInfo.getId() + "  歌曲名称 " + musicInfo.getMusicName() + "  " + (timestamp2 > timestamp));
            values.put("play_timestamp", Long.valueOf(Math.max(timestamp2, timestamp)));
            NeteaseMusicUtils.logDebug("play history", "exist update " + musicInfo.getMusicName());
            final int rows = this.getDatabase().update("play_history_new", values, this.buildResourceWhereClause(musicInfo.getFilterMusicId(), resourceId), null);
            return rows > 0;
        }
        IotLogger.recordDebug("CloudMusicDB", "添加歌曲到数据库中 歌曲名称:" + musicInfo.getMusicName() + "歌曲ID" + musicInfo.getId());
        // Key columns are added only for a new row, because the update path matches on them and
        // leaves them as they are.
        values.put("userid", Long.valueOf(userId));
        values.put("resource_id", Long.valueOf(musicInfo.getFilterMusicId()));
        values.put("resource_type", Integer.valueOf(resourceId));
        // At 300 entries the oldest record is overwritten instead of inserting a new one
        if (songCount >= 300) {
            IotLogger.recordDebug("CloudMusicDB", "当前歌曲数量超过 300 更新歌曲");
            NeteaseMusicUtils.logDebug("play history", ">= 300" + musicInfo.getMusicName());
            try {
                final Pair<Long, Long> earliestPlayedSong = this.getEarliestResourceIdAndTimestamp(resourceId);
                if (earliestPlayedSong == null) {
                    IotLogger.error("CloudMusicDB", "getEarliestResourceIdAnType returned null, aborting write for " + musicInfo.getMusicName());
                    return false;
                }
                // The oldest row is overwritten with this play's id, type, user, time and content,
                // so the row count and cache stay unchanged. E.g. oldest at 1000 and play at 1500
                // overwrite it, while a play at 900 is dropped but the call still returns true.
                if ((long) earliestPlayedSong.second < timestamp) {
                    final long resourceId2 = (long) earliestPlayedSong.first;
                    IotLogger.recordDebug("CloudMusicDB", "更新掉早期歌曲  resourceId " + resourceId2 + " 更新后resourceId " + musicInfo.getId());
                    final String whereClause = String.format(Locale.US, "%s=%d and %s=%d and %s=%d", "resource_id", resourceId2, "userid", userId, "resource_type", resourceId);
                    final int rows2 = this.getDatabase().update("play_history_new", values, whereClause, null);
                    if (rows2 <= 0) {
                        IotLogger.error("CloudMusicDB", "update earliest record failed, rows affected: " + rows2);
                        return false;
                    }
                } else {
                    IotLogger.recordDebug("CloudMusicDB", "当前时间比数据库最早的时间还早，忽略当前数据  数据库最早时间 " + earliestPlayedSong.second + "当前歌曲时间" + timestamp + " 当前歌曲名称  " + musicInfo.getMusicName());
                }
                return true;
            } catch (RuntimeException ex2) {
                IotLogger.error("CloudMusicDB", "addOrUpdateMusicToPlayHistory replace oldest failed: " + ex2.getClass().getSimpleName() + " - " + ex2.getMessage());
                return false;
            }
        }
        IotLogger.recordDebug("CloudMusicDB", "直接插入");
        NeteaseMusicUtils.logDebug("play history", "insert a new record" + musicInfo.getMusicName());
        // insert returns -1 on failure, so only a positive row id counts as success.
        final long insert2 = this.getDatabase().insert("play_history_new", null, values);
        if (insert2 > 0L && isCacheEnabled()) {
            final String key = "play_history_new_" + userId + "_" + resourceId;
            // Only an existing cache entry is incremented. Without one, the next getSongCount
            // reads the real count from the database.
            if (this.countCache.containsKey(key)) {
                IotLogger.recordDebug("CloudMusicDB", "歌曲缓存数据加1");
                this.countCache.put(key, this.countCache.get(key) + 1);
            }
        }
        return insert2 > 0L;
    }


    /**
     * Item i gets the current time plus i milliseconds, so later list items sort as newer, e.g.
     * 5000, 5001, 5002 for three items. Null items are skipped. The first failed write stops the
     * loop and returns false, and items already written stay. An empty list returns true.
     */
    public boolean addMusicListToPlayHistory(List<? extends MusicInfo> list, int type) {
        if (list == null) {
            return false;
        }
        long currentTimeMillis = System.currentTimeMillis();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            MusicInfo musicInfo = list.get(i);
            if (musicInfo == null || addOrUpdateMusicToPlayHistory(musicInfo, ((long) i) + currentTimeMillis, type)) {
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Programs are stored as type 3 under program.getId(). Unlike the music path, an existing row
     * takes the given timestamp even if it is older. When full, the oldest row is overwritten
     * without comparing timestamps.
     */
    public boolean addOrUpdateVoiceToPlayHistory(final Program program, final long timestamp) {
        if (program == null) {
            return false;
        }
        final int resourceType = 3;
        final int songCount = this.getSongCount(resourceType);
        final long userId = SessionManager.getInstance().getUserId2();
        final ContentValues values = new ContentValues();
        values.put("play_timestamp", timestamp);
        String string;
        try {
            string = JSON.toJSONString(program);
        } catch (JSONException ex) {
            IotLogger.warn("play history", "error->" + ex.getMessage());
            return false;
        }
        values.put("resource_content", string);
        final boolean existsInPlayHistory;
        try {
            existsInPlayHistory = this.existsInPlayHistory(program.getId(), resourceType);
        } catch (RuntimeException ex2) {
            IotLogger.error("CloudMusicDB", "addOrUpdateVoiceToPlayHistory existence check failed: " + ex2.getClass().getSimpleName() + " - " + ex2.getMessage());
            return false;
        }
        if (existsInPlayHistory) {
            NeteaseMusicUtils.logDebug("play history", "exist update " + program.getName());
            final int rows = this.getDatabase().update("play_history_new", values, this.buildResourceWhereClause(program.getId(), resourceType), null);
            return rows > 0;
        }
        values.put("userid", Long.valueOf(userId));
        values.put("resource_id", Long.valueOf(program.getId()));
        values.put("resource_type", Integer.valueOf(resourceType));
        if (songCount >= 300) {
            NeteaseMusicUtils.logDebug("play history", ">= 300" + program.getName());
            try {
                final long earliestResourceId = this.getEarliestResourceId(resourceType);
                // 0 is what getEarliestResourceId returns when there is no row or its query
                // failed.
                if (earliestResourceId <= 0L) {
                    IotLogger.error("CloudMusicDB", "getEarliestResourceId returned invalid id " + earliestResourceId + ", aborting voice write for " + program.getName());
                    return false;
                }
                final String whereClause = String.format(Locale.US, "%s=%d and %s=%d and %s=%d", "resource_id", earliestResourceId, "userid", userId, "resource_type", resourceType);
                final int rows2 = this.getDatabase().update("play_history_new", values, whereClause, null);
                if (rows2 > 0) {
                    return true;
                }
                IotLogger.error("CloudMusicDB", "voice update earliest record failed, rows affected: " + rows2);
                return false;
            } catch (RuntimeException ex3) {
                IotLogger.error("CloudMusicDB", "addOrUpdateVoiceToPlayHistory replace oldest failed: " + ex3.getClass().getSimpleName() + " - " + ex3.getMessage());
                return false;
            }
        }
        NeteaseMusicUtils.logDebug("play history", "insert a new record" + program.getName());
        final long insert2 = this.getDatabase().insert("play_history_new", null, values);
        if (insert2 > 0L && isCacheEnabled()) {
            final String key = "play_history_new_" + userId + "_" + resourceType;
            if (this.countCache.containsKey(key)) {
                IotLogger.recordDebug("CloudMusicDB", "长音频缓存数据加1");
                this.countCache.put(key, this.countCache.get(key) + 1);
            }
        }

        return insert2 > 0L;
    }

    /**
     * Copies every play_history row into play_history_new with one extra trailing value appended.
     * This requires play_history_new to have play_history's columns in the same order plus one
     * more. The cache is cleared first because the row counts change.
     */
    public void migratePlayHistory() {
        if (isCacheEnabled()) {
            this.countCache.clear();
        }
        try {
            this.getDatabase().execSQL(String.format("INSERT INTO %s SELECT t.*, \"\" FROM %s t", "play_history_new", "play_history"));
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Video history is resource type 4; i is the row limit and j the user id.
     */
    public List<LocalMusicInfo> getRecentVideoPlayHistory(final int i, final long j) {
        return queryPlayHistory(i, j, 4);
    }

    /**
     * Song history is resource type 1; i is the row limit and j the user id.
     */
    public List<LocalMusicInfo> getRecentSongPlayHistory(final int i, final long j) {
        return queryPlayHistory(i, j, 1);
    }

    /**
     * The passed user id j and type i scope both the cache key and the delete. The method returns
     * true however many rows were deleted.
     */
    public boolean clearPlayHistoryForType(long j, int i) {
        String key = "play_history_new_" + j + "_" + i;
        if (isCacheEnabled() && this.countCache.containsKey(key)) {
            this.countCache.remove(key);
        }
        getDatabase().delete("play_history_new", String.format(Locale.US, "%s=%d and %s=%d", "resource_type", Integer.valueOf(i), "userid", Long.valueOf(j)), null);
        return true;
    }

    public boolean removePlayHistoryItem(final long userId, final long resourceId, final int resourceType) {
        // The delete is scoped by the session user through buildResourceWhereClause, so the
        // session user's cache key is adjusted, and only when a row was deleted.
        final int rows = this.getDatabase().delete("play_history_new", this.buildResourceWhereClause(resourceId, resourceType), null);
        final String key = "play_history_new_" + SessionManager.getInstance().getUserId2() + "_" + resourceType;
        // The check that the count is above 0 keeps the cached count from going below zero.
        if (rows > 0 && isCacheEnabled() && this.countCache.containsKey(key) && this.countCache.get(key) > 0) {
            this.countCache.put(key, this.countCache.get(key) - 1);
        }
        // Returns true even when no row matched.
        return true;
    }
}
