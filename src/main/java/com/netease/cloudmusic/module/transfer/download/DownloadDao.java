/*
 * Persists and queries download tasks for three kinds of media, each kept in its own SQLite table:
 * type 1 in download_track, type 2 in download_program, and any other type in download_mv. Reader
 * methods turn cursor rows, often joined with a metadata table, into DownloadTaskInfo or
 * LocalMusicInfo objects. Their file paths are rebuilt from the stored bare file name. Writer
 * methods update state, bitrate, size and file name by row _id, or insert and replace whole rows.
 * Batch writes run in one transaction on the database from CloudMusicDbHelper, and write failures
 * go to reportError and come back as -1. loadPendingTasks reads rows in state 0 or 3, resets them
 * all to 0 through updateStates, and returns them ordered by their stored time.
 */
package com.netease.cloudmusic.module.transfer.download;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Pair;

import com.netease.cloudmusic.MusicConfig;
import com.netease.cloudmusic.database.CloudMusicDbHelper;
import com.netease.cloudmusic.db.dao.impl.MusicInfoDao;
import com.netease.cloudmusic.dbtask.DbQueryTask;
import com.netease.cloudmusic.meta.Artist;
import com.netease.cloudmusic.meta.MV;
import com.netease.cloudmusic.meta.MusicInfo;
import com.netease.cloudmusic.meta.Profile;
import com.netease.cloudmusic.meta.Program;
import com.netease.cloudmusic.meta.Radio;
import com.netease.cloudmusic.meta.virtual.LocalMV;
import com.netease.cloudmusic.meta.virtual.LocalMusicInfo;
import com.netease.cloudmusic.meta.virtual.LocalProgram;
import com.netease.cloudmusic.utils.FileUtils2;
import com.netease.cloudmusic.utils.ImageUrlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * There is a single shared instance: the constructor is private and getInstance returns the
 * eagerly created object, so all callers share one DAO that holds no state of its own.
 */
public class DownloadDao extends DbQueryTask {

    private static final DownloadDao instance = new DownloadDao();

    private DownloadDao() {
    }

    public static DownloadDao getInstance() {
        return instance;
    }

    /**
     * The database is looked up on every call rather than cached. The transaction methods call
     * this separately to begin, mark and end a transaction, so those calls pair up only while the
     * helper keeps returning the same database object.
     */
    public SQLiteDatabase getDatabase() {
        return CloudMusicDbHelper.getInstance().getDatabase();
    }

    /**
     * Builds a track task from a row of the track table joined with download_track; the track's id
     * column equals the download row's _id. The stored bitrate may be negative: for -320000 the
     * music info gets current bitrate 320000 and target bitrate -320000, while the task keeps
     * -320000. Returns null when the cursor throws IllegalStateException, so callers must skip
     * null results.
     */
    private DownloadTaskInfo readTrack(final Cursor cursor) {
        try {
            final LocalMusicInfo musicInfo = new LocalMusicInfo();
            final long id = cursor.getLong(cursor.getColumnIndex("id"));
            musicInfo.setId(id);
            musicInfo.setMatchId(id);
            musicInfo.setRealMatchId(id);
            MusicInfoDao.fillFromCursor(musicInfo, cursor);
            // The extra and privilege JSON columns come from the joined row and are parsed by
            // MusicInfoDao on top of the fields fillFromCursor has already set.
            MusicInfoDao.parseExtraInfo(musicInfo, cursor.getString(cursor.getColumnIndex("extra_info")));
            MusicInfoDao.parsePrivilegeInfo(musicInfo, cursor.getString(cursor.getColumnIndex("privilege_info")));
            final int bitrate = cursor.getInt(cursor.getColumnIndex("bitrate"));
            musicInfo.setCurrentBitRate(Math.abs(bitrate));
            if (bitrate < 0) {
                musicInfo.setTargetBitrate(bitrate);
            }
            final long fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
            musicInfo.setCurrentfilesize(fileSize);
            final String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
            musicInfo.setFileName(fileName);
            // Only the file name is stored; the directory is supplied by DownloadPaths for type 1
            // each time a row is read.
            final String path = DownloadPaths.getLevelDirPath(1, fileName);
            musicInfo.setFilePath(path);

            // The identifier pairs type 1 with the id, which matches the table routing the writer
            // methods use for type 1.
            final DownloadTaskInfo result = new DownloadTaskInfo(new DownloadIdentifier(1, id), musicInfo);
            result.setBitrate(bitrate);
            result.setFileSize(fileSize);
            result.setTime(cursor.getLong(cursor.getColumnIndex("time")));
            result.setState(cursor.getInt(cursor.getColumnIndex("state")));
            result.setFailReason(cursor.getInt(cursor.getColumnIndex("fail_reason")));
            return result;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds an MV task from a row of mv joined with download_mv. Both tables have _id and the
     * join makes them equal, so whichever column getColumnIndex picks gives the same id. Unlike
     * readTrack, the bitrate is used exactly as stored, with no sign handling, and no exception is
     * caught here.
     */
    private DownloadTaskInfo readMv(final Cursor cursor) {
        final LocalMV mv = new LocalMV();
        mv.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        final int bitrate = cursor.getInt(cursor.getColumnIndex("bitrate"));
        mv.setCurrentBitrate(bitrate);
        final long fileSize = cursor.getLong(cursor.getColumnIndex("file_size"));
        mv.setCurrentFileSize(fileSize);
        final String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
        mv.setFileName(fileName);
        final String path = DownloadPaths.getLevelDirPath(3, fileName);
        mv.setFilePath(path);

        final DownloadTaskInfo result = new DownloadTaskInfo(new DownloadIdentifier(3, mv.getId()), mv);
        result.setBitrate(bitrate);
        result.setFileSize(fileSize);
        result.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        result.setState(cursor.getInt(cursor.getColumnIndex("state")));
        result.setFailReason(cursor.getInt(cursor.getColumnIndex("fail_reason")));
        return result;
    }

    /**
     * Builds a program task from one download_program row, which holds every field the program
     * needs. A LocalMusicInfo main track is made from main_track_id, duration, bitrate, size and
     * file name. The DJ serves as the track's artist and as the program's and radio's owner. The
     * cover doc id in art also becomes the main track's album image. Paid-content fields come from
     * the extra_info JSON through applyExtraInfo.
     */
    private DownloadTaskInfo readProgram(final Cursor cursor) {
        final LocalProgram program = new LocalProgram();
        final long id = cursor.getLong(cursor.getColumnIndex("_id"));
        program.setId(id);
        final String name = cursor.getString(cursor.getColumnIndex("name"));
        program.setName(name);
        final LocalMusicInfo mainTrack = new LocalMusicInfo();
        final long trackId = cursor.getLong(cursor.getColumnIndex("main_track_id"));
        mainTrack.setId(trackId);
        mainTrack.setMatchId(trackId);
        mainTrack.setRealMatchId(trackId);
        final long rawDocId = cursor.getLong(cursor.getColumnIndex("art"));
        mainTrack.getAlbum().setImageDocId(rawDocId);
        final long duration = cursor.getLong(cursor.getColumnIndex("duration"));
        // The cast keeps only the low 32 bits for the track's int duration; the program below
        // still receives the full long value.
        mainTrack.setDuration((int) duration);
        final int bitrate = cursor.getInt(cursor.getColumnIndex("bitrate"));
        mainTrack.setCurrentBitRate(bitrate);
        final long mainTrackFileSize = cursor.getInt(cursor.getColumnIndex("file_size"));
        mainTrack.setCurrentfilesize(mainTrackFileSize);
        final String fileName = cursor.getString(cursor.getColumnIndex("file_name"));
        final String path = DownloadPaths.getLevelDirPath(2, fileName);
        mainTrack.setFilePath(path);
        mainTrack.setFileName(fileName);
        mainTrack.setMusicName(name);
        final long djId = cursor.getLong(cursor.getColumnIndex("dj_id"));
        final String djNickName = cursor.getString(cursor.getColumnIndex("dj_nickname"));
        mainTrack.getArtists().add(new Artist(djId, djNickName));
        program.setMainSong(mainTrack);
        final Profile dj = new Profile();
        dj.setNickname(djNickName);
        dj.setUserId(djId);
        program.setDj(dj);
        program.setBrand(cursor.getString(cursor.getColumnIndex("brand")));
        program.setSerial(cursor.getInt(cursor.getColumnIndex("serial")));
        program.setCoverDocId(rawDocId);
        program.setDuration(duration);
        program.setFileName(fileName);
        program.setFilePath(path);
        final Radio radio = new Radio();
        radio.setRadioId(cursor.getLong(cursor.getColumnIndex("radio_id")));
        radio.setName(cursor.getString(cursor.getColumnIndex("radio_name")));
        radio.setSubCount(cursor.getInt(cursor.getColumnIndex("radio_collect_count")));
        radio.setCategory(cursor.getString(cursor.getColumnIndex("radio_categary")));
        radio.setDj(dj);
        applyExtraInfo(cursor, radio, program);
        program.setRadio(radio);
        program.setCreateTime(cursor.getLong(cursor.getColumnIndex("create_time")));
        program.setListenerCount(cursor.getInt(cursor.getColumnIndex("play_count")));
        program.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
        program.setCommentCount(cursor.getInt(cursor.getColumnIndex("comment_count")));
        program.setLikedCount(cursor.getInt(cursor.getColumnIndex("liked_count")));
        program.setThreadId(cursor.getString(cursor.getColumnIndex("thread_id")));
        program.setTrackCount(cursor.getInt(cursor.getColumnIndex("track_count")));
        // buildProgramValues writes these flags as booleans, which SQLite keeps as 1 or 0; any
        // stored value other than 1 reads back as false.
        radio.setSubscribed(cursor.getInt(cursor.getColumnIndex("subscribed")) == 1);
        program.setLiked(cursor.getInt(cursor.getColumnIndex("liked")) == 1);
        program.setReward(cursor.getInt(cursor.getColumnIndex("reward")) == 1);
        // The same state value is set on the program and, further down, on the task.
        final int state = cursor.getInt(cursor.getColumnIndex("state"));
        program.setState(state);

        final DownloadTaskInfo result = new DownloadTaskInfo(new DownloadIdentifier(2, id), program);
        result.setBitrate(bitrate);
        result.setFileSize(mainTrackFileSize);
        result.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        result.setState(state);
        result.setFailReason(cursor.getInt(cursor.getColumnIndex("fail_reason")));
        return result;
    }

    /**
     * Reads the optional JSON written by buildProgramValues. Each key is applied only when present
     * and not JSON null, so a row lacking a key leaves that radio or program field at its default.
     * A JSONException, from text that cannot be parsed or a value of the wrong type, is printed
     * and stops the remaining keys. Keys already applied stay set.
     */
    private void applyExtraInfo(final Cursor cursor, final Radio radio, final Program program) {
        final String extra = cursor.getString(cursor.getColumnIndex("extra_info"));
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject object = new JSONObject(extra);
                if (!object.isNull("radio_fee_type")) {
                    radio.setRadioFeeType(object.getInt("radio_fee_type"));
                }
                if (!object.isNull("radio_fee_scope")) {
                    radio.setFeeScope(object.getInt("radio_fee_scope"));
                }
                if (!object.isNull("radio_buyed")) {
                    radio.setBuyed(object.getBoolean("radio_buyed"));
                }
                if (!object.isNull("radio_price")) {
                    radio.setPrice(object.getLong("radio_price"));
                }
                if (!object.isNull("radio_purchase_count")) {
                    radio.setPurchaseCount(object.getInt("radio_purchase_count"));
                }
                if (!object.isNull("program_fee_type")) {
                    program.setProgramFeeType(object.getInt("program_fee_type"));
                }
                if (!object.isNull("program_buyed")) {
                    program.setPurchased(object.getBoolean("program_buyed"));
                }
                if (!object.isNull("radio_vip_discount_price")) {
                    radio.setVipDiscountPrice(object.getLong("radio_vip_discount_price"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same field mapping as readTrack but returns the music info alone, carrying state,
     * time and fail reason on it. It builds the path with MusicConfig.getMusicFilePath from name,
     * id and absolute bitrate rather than with DownloadPaths. It does not catch
     * IllegalStateException.
     */
    private LocalMusicInfo readLocalTrack(Cursor cursor) throws JSONException {
        final LocalMusicInfo localMusicInfo = new LocalMusicInfo();
        Long id = cursor.getLong(cursor.getColumnIndex("id"));
        localMusicInfo.setId(id);
        localMusicInfo.setMatchId(id);
        localMusicInfo.setRealMatchId(id);
        MusicInfoDao.fillFromCursor(localMusicInfo, cursor);
        final int bitrate = cursor.getInt(cursor.getColumnIndex("bitrate"));
        localMusicInfo.setCurrentBitRate(Math.abs(bitrate));
        if (bitrate < 0) {
            localMusicInfo.setTargetBitrate(bitrate);
        }
        long size = cursor.getLong(cursor.getColumnIndex("file_size"));
        localMusicInfo.setCurrentfilesize(size);
        localMusicInfo.setState(cursor.getInt(cursor.getColumnIndex("state")));
        localMusicInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        localMusicInfo.setFileName(cursor.getString(cursor.getColumnIndex("file_name")));
        // The bitrate was already made positive, so a stored 320000 or -320000 yields the same
        // path; getExistingTrackFiles builds the path the same way.
        String path = MusicConfig.getMusicFilePath(localMusicInfo.getFileName(),
                localMusicInfo.getId(),
                localMusicInfo.getCurrentBitRate());
        localMusicInfo.setFilePath(path);
        localMusicInfo.setFailReason(cursor.getInt(cursor.getColumnIndex("fail_reason")));
        MusicInfoDao.parseExtraInfo(localMusicInfo, cursor.getString(cursor.getColumnIndex("extra_info")));
        MusicInfoDao.parsePrivilegeInfo(localMusicInfo, cursor.getString(cursor.getColumnIndex("privilege_info")));
        return localMusicInfo;
    }


    /**
     * 根据任务id更新码率和文件大小。
     *
     * @param id 下载任务id
     * @param br 码率
     * @param size 文件大小
     * @return 更新的数据条数，-1代表更新失败
     */
    int updateBitrateAndSize(final DownloadIdentifier id,
                              final int br, final long size) {
        try {
            ContentValues values = new ContentValues();
            values.put("bitrate", br);
            values.put("file_size", size);
            final int type = id.type;
            // Any type other than 1 or 2 falls through to download_mv, so an unknown type updates
            // the MV table instead of failing.
            String tableName = type == 1 ? "download_track" :
                    type == 2 ? "download_program" : "download_mv";
            // The id is bound as a string argument. The result is the affected row count, which is
            // 0 when no row has that _id.
            return getDatabase().update(tableName, values, "_id=?", new String[]{"" + id.id});
        } catch (SQLiteException e) {
            reportError(e);
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * 更新数据状态。
     *
     * @param id 下载任务
     * @param state 下载状态
     * @param failReason 失败原因，仅在状态为3时写入
     * @return 更新的数据条数，-1代表更新失败
     */
    int updateState(final DownloadIdentifier id,
                     int state, int failReason) {
        try {
            ContentValues values = new ContentValues();
            values.put("state", state);
            // For any other state fail_reason is left as it was, so a row moved out of state 3
            // keeps its last reason.
            if (state == 3) {
                values.put("fail_reason", failReason);
            }
            final int type = id.type;
            String tableName = type == 1 ? "download_track" :
                    type == 2 ? "download_program" : "download_mv";
            return getDatabase().update(tableName, values, "_id=?", new String[]{"" + id.id});
        } catch (SQLiteException e) {
            reportError(e);
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * 批量更新状态。
     *
     * @param ids 需更新的下载任务
     * @param state 要更新的状态
     * @return 1代表更新成功，负数代表更新失败
     */
    int updateStates(final Collection<DownloadIdentifier> ids, int state) {
        try {
            getDatabase().beginTransaction();
            try {
                // Each item goes through updateState, which catches its own SQLiteException and
                // returns -1 instead of throwing.
                for (DownloadIdentifier key : ids) {
                    final int result = updateState(key, state, 0);
                    if (result < 0) {
                        // Returning here skips setTransactionSuccessful, so the finally block ends
                        // the transaction unmarked and the rows already updated in this batch are
                        // rolled back.
                        return result;
                    }
                }
                getDatabase().setTransactionSuccessful();
            } finally {
                getDatabase().endTransaction();
            }
            // An empty collection commits an empty transaction and still returns 1.
            return 1;
        } catch (SQLiteException e) {
            reportError(e);
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * 更新状态和文件名。
     *
     * @param id 需更新的下载任务
     * @param state 需更新的状态
     * @param filename 需更新的文件名
     * @return 更新的数据条数，-1代表更新失败
     */
    public int updateStateAndFileName(final DownloadIdentifier id,
                                       int state, final String filename) {
        try {
            ContentValues values = new ContentValues();
            values.put("state", state);
            // Readers pass this stored name to DownloadPaths.getLevelDirPath or
            // MusicConfig.getMusicFilePath to rebuild the full path.
            values.put("file_name", filename);
            final int type = id.type;
            String tableName = type == 1 ? "download_track" :
                    type == 2 ? "download_program" : "download_mv";
            return getDatabase().update(tableName, values, "_id=?", new String[]{"" + id.id});
        } catch (SQLiteException e) {
            reportError(e);
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * 重置等待下载状态。
     *
     * @param jobs 需更改的数据
     * @return 1代表更新成功，-1代表更新失败
     */
    int resetWaitingTasks(final ArrayList<DownloadJob> jobs) {
        try {
            getDatabase().beginTransaction();
            try {
                ContentValues values = new ContentValues();
                values.put("state", 0);
                // Times are handed out in list order, starting at the current clock and one
                // millisecond apart. Jobs A, B, C at clock 1000 get 1000, 1001 and 1002, so
                // loadPendingTasks, which sorts by time, restores this order.
                long index = System.currentTimeMillis();
                for (DownloadJob job : jobs) {
                    final DownloadIdentifier id = job.getIdentifier();
                    // The same ContentValues is reused: state stays 0 and only time is overwritten
                    // on each round.
                    values.put("time", index++);
                    final int type = id.type;
                    String tableName = type == 1 ? "download_track" :
                            type == 2 ? "download_program" : "download_mv";
                    // The row count from update is not checked, so a job without a row changes
                    // nothing; only an SQLiteException makes the method return -1.
                    getDatabase().update(tableName, values,
                            "_id=?", new String[]{"" + id.id});
                }
                getDatabase().setTransactionSuccessful();
            } finally {
                getDatabase().endTransaction();
            }
            return 1;
        } catch (SQLiteException e) {
            reportError(e);
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * 批量删除。
     *
     * @param type 需删除条目的类型
     * @param ids 需删除条目的id
     * @return 删除的数据条数，-1代表删除失败
     */
    int deleteByIds(int type, final HashSet<Long> ids) {
        try {
            String tableName = type == 1 ? "download_track" :
                    type == 2 ? "download_program" : "download_mv";
            // The ids are joined into the SQL text rather than bound. An empty set becomes "IN
            // ()", which SQLite accepts and which matches no rows, so the result is 0.
            return getDatabase().delete(tableName, "_id IN (" + TextUtils.join(",", ids) + ")", null);
        } catch (SQLiteException e) {
            reportError(e);
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * 根据下载任务批量删除数据。
     *
     * @param identifiers 下载任务
     * @return 1代表删除成功，-1代表删除失败
     */
    int deleteIdentifiers(final HashSet<DownloadIdentifier> identifiers) {
        try {
            final HashSet<Long> trackIds = new HashSet<>();
            final HashSet<Long> programIds = new HashSet<>();
            final HashSet<Long> mvIds = new HashSet<>();
            // Ids are split by type first. Types other than 1, 2 and 3 are dropped here, whereas
            // the update methods send them to download_mv.
            for (DownloadIdentifier id : identifiers) {
                switch (id.type) {
                    case 1:
                        trackIds.add(id.id);
                        break;
                    case 2:
                        programIds.add(id.id);
                        break;
                    case 3:
                        mvIds.add(id.id);
                }
            }
            // All three deletes share one transaction, so an SQLiteException in any of them rolls
            // back the others before the catch returns -1. A type with no ids gives an empty IN
            // list that deletes nothing.
            getDatabase().beginTransaction();
            try {
                getDatabase().delete("download_track", "_id IN (" + TextUtils.join(",", trackIds) + ")", null);
                getDatabase().delete("download_program", "_id IN (" + TextUtils.join(",", programIds) + ")", null);
                getDatabase().delete("download_mv", "_id IN (" + TextUtils.join(",", mvIds) + ")", null);
                getDatabase().setTransactionSuccessful();
            } finally {
                getDatabase().endTransaction();
            }

            return 1;
        } catch (SQLiteException e) {
            reportError(e);
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * 查询所有未下载完成的数据。
     *
     * @return 所有未下载完成的数据
     */
    HashSet<DownloadIdentifier> getUnfinishedIdentifiers() {
        final HashSet<DownloadIdentifier> identifiers = new HashSet<>();
        Cursor cursor = null;
        try {
            // Every state other than 2 counts as unfinished here.
            cursor = getDatabase().rawQuery("SELECT _id FROM download_track WHERE state<>?",
                    new String[]{"2"});
            while (cursor.moveToNext()) {
                final long id = cursor.getLong(0);
                identifiers.add(new DownloadIdentifier(1, id));
            }
            // Each intermediate cursor is closed before the variable is reused. The finally block
            // handles only the last cursor, or whichever one was open when an exception occurred.
            cursor.close();
            cursor = getDatabase().rawQuery("SELECT _id FROM download_program WHERE state<>?",
                    new String[]{"2"});
            while (cursor.moveToNext()) {
                final long id = cursor.getLong(0);
                identifiers.add(new DownloadIdentifier(2, id));
            }
            cursor.close();
            cursor = getDatabase().rawQuery("SELECT _id FROM download_mv WHERE state<>?",
                    new String[]{"2"});
            while (cursor.moveToNext()) {
                final long id = cursor.getLong(0);
                identifiers.add(new DownloadIdentifier(3, id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return identifiers;
    }

    /**
     * 查询所有已下载完成的主播电台列表（id，音质，文件名）。
     *
     * @param trackIds 主播电台id
     * @return 所有已下载完成的主播电台列表
     */
    public ConcurrentHashMap<Long, Pair<Integer, String>> getExistingProgramFiles(Collection<Long> trackIds) {
        final ConcurrentHashMap<Long, Pair<Integer, String>> map = new ConcurrentHashMap<>();
        Cursor cursor = null;
        try {
            final String[] columns = new String[]{"main_track_id", "file_name", "bitrate"};
            // Rows are filtered by the download row's _id, but the map key is main_track_id read
            // from column 0, so entries are keyed by main track id.
            cursor = getDatabase().rawQuery("SELECT " + TextUtils.join(",", columns) + " FROM download_program WHERE _id IN (" + TextUtils.join(",", trackIds) + ") AND "
                    + "state=?", new String[]{"2"});
            while (cursor.moveToNext()) {
                final long id = cursor.getLong(0);
                final String fileName = cursor.getString(1);
                final int bitrate = cursor.getInt(2);
                // A state-2 row is kept only if its file exists under the type-2 directory; the
                // value pairs the stored bitrate with the file name.
                if (FileUtils2.exists(new File(DownloadPaths.getLevelDirPath(2, fileName)))) {
                    map.put(id, new Pair<>(bitrate, fileName));
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return map;
    }


    /**
     * 查询所有已下载完成的歌曲列表（id，音质，文件名）。
     *
     * @param trackIds 歌曲列表id
     * @return 所有已下载完成的歌曲列表
     */
    public ConcurrentHashMap<Long, Pair<Integer, String>> getExistingTrackFiles(Collection<Long> trackIds) {
        final ConcurrentHashMap<Long, Pair<Integer, String>> map = new ConcurrentHashMap<>();
        Cursor cursor = null;
        try {
            final String[] columns = new String[]{"_id", "file_name", "bitrate"};
            cursor = getDatabase().rawQuery("SELECT " + TextUtils.join(",", columns) + " FROM download_track WHERE _id IN (" + TextUtils.join(",", trackIds) + ") AND "
                    + "state=?", new String[]{"2"});
            while (cursor.moveToNext()) {
                final long id = cursor.getLong(0);
                final String fileName = cursor.getString(1);
                // The stored bitrate may be negative, and its absolute value is used both to build
                // the path and in the returned pair, so -320000 comes back as 320000.
                final int bitrate = Math.abs(cursor.getInt(2));
                if (FileUtils2.exists(new File(MusicConfig.getMusicFilePath(fileName, id, bitrate)))) {
                    map.put(id, new Pair<>(bitrate, fileName));
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return map;
    }


    /**
     * 查询所有已下载完成的歌曲列表id。
     *
     * @param ids 歌曲列表id
     * @return 所有已下载完成的歌曲列表id
     */
    public HashSet<Long> getExistingTrackIds(Collection<Long> ids) {
        // Runs the same query and on-disk check as getExistingTrackFiles but keeps only the ids;
        // file_name and bitrate are read just to build the path that is checked.
        final HashSet<Long> existed = new HashSet<>();
        Cursor cursor = null;
        try {
            final String[] columns = new String[]{"_id", "file_name", "bitrate"};
            cursor = getDatabase().rawQuery("SELECT " + TextUtils.join(",", columns) + " FROM download_track WHERE _id IN (" + TextUtils.join(",", ids) + ") AND "
                    + "state=?", new String[]{"2"});
            while (cursor.moveToNext()) {
                final long id = cursor.getLong(0);
                final String fileName = cursor.getString(1);
                final int bitrate = Math.abs(cursor.getInt(2));
                if (FileUtils2.exists(new File(MusicConfig.getMusicFilePath(fileName, id, bitrate)))) {
                    existed.add(id);
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return existed;
    }

    /**
     * 查询所有已完成的歌曲列表。
     *
     * @param ids 歌曲列表id
     * @return 所有已完成的歌曲列表
     */
    public ArrayList<LocalMusicInfo> getLocalTracks(Collection<Long> ids) {
        final ArrayList<LocalMusicInfo> localMusics = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The join with the track table supplies the song columns that fillFromCursor and the
            // JSON parsers need, limited to the given download ids in state 2.
            cursor = getDatabase().rawQuery("SELECT * FROM " + CloudMusicDbHelper.TRACK_TABLE + " t1 INNER JOIN download_track t2 ON t1.id=t2._id WHERE t2._id IN (" + TextUtils.join(",", ids) + ") AND t2.state=?",
                    new String[]{"2"});
            while (cursor.moveToNext()) {
                // Only rows whose file exists are returned. A JSONException thrown here leaves the
                // loop, and the tracks collected so far are still returned.
                final LocalMusicInfo music = readLocalTrack(cursor);
                if (FileUtils2.exists(new File(music.getFilePath()))) {
                    localMusics.add(music);
                }
            }
        } catch (SQLiteException | JSONException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return localMusics;
    }

    /**
     * Loads just enough of each row to act on its file. For type 1 the task holds the file name
     * alone; for other types it holds a pair of file name and cover doc id. MV rows join mv to get
     * art, and _id is written as t1._id because both tables have that column. An SQLiteException
     * returns whatever jobs were built before it.
     */
    ArrayList<DownloadJob> queryFilesByIds(int type, HashSet<Long> ids) {
        ArrayList<DownloadJob> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            String[] cs = null;
            String sql = null;
            if (type == 1) {
                cs = new String[]{"_id", "file_name"};
                sql = "SELECT " + TextUtils.join(",", cs) + " FROM download_track WHERE _id IN (" + TextUtils.join(",", ids) + ")";
            } else {
                if (type == 2) {
                    cs = new String[]{"_id", "file_name", "art"};
                    sql = "SELECT " + TextUtils.join(",", cs) + " FROM download_program WHERE _id IN (" + TextUtils.join(",", ids) + ")";
                } else {
                    cs = new String[]{"t1._id", "file_name", "art"};
                    sql = "SELECT " + TextUtils.join(",", cs) + " FROM download_mv t1 INNER JOIN mv t2 ON t1._id=t2._id WHERE t1._id IN (" + TextUtils.join(",", ids) + ")";
                }
            }
            // The ids are already inlined in the SQL, so no bind arguments are passed.
            cursor = getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                if (type == 1) {
                    result.add(new DownloadJob(new DownloadTaskInfo(new DownloadIdentifier(type, cursor.getLong(0)), cursor.getString(1))));
                } else if (type == 2) {
                    result.add(new DownloadJob(new DownloadTaskInfo(new DownloadIdentifier(type, cursor.getLong(0)), new Pair<>(cursor.getString(1), cursor.getLong(2)))));
                } else {
                    result.add(new DownloadJob(new DownloadTaskInfo(new DownloadIdentifier(type, cursor.getLong(0)), new Pair<>(cursor.getString(1), cursor.getLong(2)))));
                }
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Gathers the hashed image paths for the covers of every downloaded track, program and MV,
     * whatever their state. Each art doc id becomes a URL through ImageUrlUtils.createImageUrl,
     * and that URL becomes a hashed path key. The set collapses duplicates when several items
     * share a cover.
     */
    public HashSet<String> getArtKeys() {
        final HashSet<String> result = new HashSet<>();
        Cursor cursor = null;
        try {
            // Track art is read from the album_art column of the track table, matched to download
            // rows on id=_id.
            String sql = "SELECT album_art FROM " + CloudMusicDbHelper.TRACK_TABLE + " INNER JOIN download_track ON id=_id";
            cursor = getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                final String url = ImageUrlUtils.createImageUrl(cursor.getLong(0));
                final String key = ImageUrlUtils.getHashedImagePath(url);
                result.add(key);
            }
            cursor.close();
            sql = "SELECT art FROM download_program";
            cursor = getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                final String url = ImageUrlUtils.createImageUrl(cursor.getLong(0));
                final String key = ImageUrlUtils.getHashedImagePath(url);
                result.add(key);
            }
            cursor.close();
            sql = "SELECT art FROM mv t1 INNER JOIN download_mv t2 ON t1._id=t2._id";
            cursor = getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                final String url = ImageUrlUtils.createImageUrl(cursor.getLong(0));
                final String key = ImageUrlUtils.getHashedImagePath(url);
                result.add(key);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Returns the state and full path of one task, or null when no row has that id or the query
     * fails. The path always comes from DownloadPaths for the given type, tracks included.
     */
    Pair<Integer, String> getStateAndPath(int type, long id) {
        Cursor cursor = null;
        try {
            String[] cs = {"state", "file_name"};
            String table = type == 1 ? "download_track" : type == 2 ? "download_program" : "download_mv";
            String sql = "SELECT " + TextUtils.join(",", cs) + " FROM " + table + " WHERE _id=?";
            cursor = getDatabase().rawQuery(sql, new String[]{id + ""});
            if (cursor.moveToNext()) {
                final Pair<Integer, String> path = new Pair<>(cursor.getInt(cursor.getColumnIndex("state")), DownloadPaths.getLevelDirPath(type, cursor.getString(cursor.getColumnIndex("file_name"))));
                return path;
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return null;
    }

    /**
     * Batch form for tracks only: ids with no row are absent from the map, and paths come from
     * DownloadPaths type 1 rather than MusicConfig.
     */
    HashMap<Long, Pair<Integer, String>> getTrackStatesAndPaths(Collection<Long> ids) {
        final HashMap<Long, Pair<Integer, String>> map = new HashMap<>();
        Cursor cursor = null;
        try {
            String[] cs = {"_id", "state", "file_name"};
            String sql = "SELECT " + TextUtils.join(",", cs) + " FROM download_track WHERE _id IN (" + TextUtils.join(",", ids) + ")";
            cursor = getDatabase().rawQuery(sql, null);
            while (cursor.moveToNext()) {
                final long id = cursor.getLong(cursor.getColumnIndex("_id"));
                final Pair<Integer, String> path = new Pair<>(cursor.getInt(cursor.getColumnIndex("state")), DownloadPaths.getLevelDirPath(1, cursor.getString(cursor.getColumnIndex("file_name"))));
                map.put(id, path);
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return map;
    }

    /**
     * 加载等待和失败的任务，并将其重新设置为等待。
     *
     * @return 需要加载的等待任务
     */
    ArrayList<DownloadJob> loadPendingTasks() {
        final ArrayList<DownloadJob> infos = new ArrayList<>();
        Cursor cursor = null;
        try {
            final ArrayList<DownloadIdentifier> ids = new ArrayList<>();
            // States 0 and 3 are loaded together, so tasks in state 3 are queued again along with
            // those in state 0.
            cursor = getDatabase().rawQuery("SELECT * FROM " + CloudMusicDbHelper.TRACK_TABLE + " t1 INNER JOIN download_track t2 ON t1.id=t2._id WHERE t2.state=? OR t2.state=?",
                    new String[]{"0", "3"});
            while (cursor.moveToNext()) {
                final DownloadTaskInfo track = readTrack(cursor);
                // readTrack returns null when the cursor throws IllegalStateException; such rows
                // are skipped and are not reset below.
                if (track != null) {
                    ids.add(track.getIdentifier());
                    infos.add(new DownloadJob(track));
                }
            }
            cursor.close();
            cursor = getDatabase().rawQuery("SELECT * FROM download_program WHERE state=? OR state=?",
                    new String[]{"0", "3"});
            while (cursor.moveToNext()) {
                final DownloadTaskInfo program = readProgram(cursor);
                ids.add(program.getIdentifier());
                infos.add(new DownloadJob(program));
            }
            cursor.close();
            // download_program rows carry all program fields, so no join is needed for them, while
            // tracks and MVs join their metadata tables.
            cursor = getDatabase().rawQuery("SELECT * FROM mv t1 INNER JOIN download_mv t2 ON t1._id=t2._id WHERE state=? OR state=?",
                    new String[]{"0", "3"});
            while (cursor.moveToNext()) {
                final DownloadTaskInfo mv = readMv(cursor);
                ids.add(mv.getIdentifier());
                infos.add(new DownloadJob(mv));
            }
            cursor.close();
            // All loaded rows are set to state 0 in one transaction. If that fails, the list is
            // cleared so that no job is returned whose stored state was not reset.
            if (updateStates(ids, 0) >= 0) {
                // Sorting by ascending stored time keeps the order that insertTracks and
                // resetWaitingTasks encode with their incrementing timestamps. Equal times keep
                // their relative order because Collections.sort is stable.
                Collections.sort(infos, new Comparator<DownloadJob>() {
                    @Override
                    public int compare(DownloadJob o1, DownloadJob o2) {
                        final long time1 = o1.getTask().getTime();
                        final long time2 = o2.getTask().getTime();
                        return time1 < time2 ? -1 : time1 == time2 ? 0 : 1;
                    }
                });
            } else {
                infos.clear();
            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        } finally {
            closeCursor(cursor);
        }
        return infos;
    }

    /**
     * 插入或更新MV下载数据。
     *
     * @param job 新下载任务
     * @return 1代表成功，-1代表失败
     */
    int insertMv(final DownloadJob job) {
        try {
            // With isDownload true the row starts in state 0 with the current time, an empty file
            // name, and the task's bitrate and size.
            final ContentValues values = buildMvValues(job.getTask(), true);
            // CONFLICT_REPLACE deletes any existing row with the same _id and inserts this one, so
            // adding an MV again restarts it from state 0 with no file name.
            getDatabase().insertWithOnConflict("download_mv", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return 1;
        } catch (SQLiteException e) {
            reportError(e);
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * 插入或更新电台节目下载数据。
     *
     * @param job 新下载任务
     * @return 1代表成功，-1代表失败
     */
    int insertProgram(final DownloadJob job) {
        try {
            // buildProgramValues copies all program, DJ and radio fields so readProgram can
            // rebuild the program without another table. Replacing an existing row resets its
            // state, time and file name.
            final ContentValues values = buildProgramValues(job.getTask(), true);
            getDatabase().insertWithOnConflict("download_program", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            return 1;
        } catch (SQLiteException e) {
            reportError(e);
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * 批量插入或更新歌曲下载数据。
     *
     * @param jobs 新下载任务
     * @return 1代表成功，-1代表失败
     */
    int insertTracks(final ArrayList<DownloadJob> jobs) {
        try {
            getDatabase().beginTransaction();
            try {
                // Each track gets a time one millisecond after the previous one, in list order, so
                // loadPendingTasks returns them in the order given here.
                long time = System.currentTimeMillis();
                for (DownloadJob job : jobs) {
                    final DownloadTaskInfo track = job.getTask();
                    // The song metadata is saved first, inside the same transaction, so
                    // readTrack's join with the track table finds it; a failure anywhere rolls
                    // back the whole batch.
                    MusicInfoDao.getInstance().saveMusicInfo((MusicInfo) track.getPayload(), false);
                    final ContentValues values = new ContentValues();
                    values.put("_id", track.getIdentifier().id);
                    // Only a negative bitrate is written; otherwise the column is left out.
                    // Because CONFLICT_REPLACE inserts a fresh row, file_name, file_size and any
                    // non-negative bitrate take their column defaults rather than the old values.
                    if (track.getBitrate() < 0) {
                        values.put("bitrate", track.getBitrate());
                    }

                    values.put("state", 0);
                    values.put("time", time++);

                    getDatabase().insertWithOnConflict("download_track", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                getDatabase().setTransactionSuccessful();
            } finally {
                getDatabase().endTransaction();
            }
            return 1;
        } catch (SQLiteException e) {
            reportError(e);
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * Maps a program to a download_program row, using the same column names readProgram reads
     * back. When isDownload is false, time, state and file name come from the payload cast to
     * LocalProgram, so that branch needs a LocalProgram payload; the one call shown passes true.
     */
    private ContentValues buildProgramValues(final DownloadTaskInfo task, boolean isDownload) {
        final ContentValues values = new ContentValues();
        final Program program = (Program) task.getPayload();
        values.put("_id", program.getId());
        final MusicInfo mainSong = program.getMainSong();
        values.put("main_track_id", mainSong.getId());
        values.put("name", program.getName());
        final Profile dj = program.getDj();
        values.put("dj_nickname", dj.getNickname());
        values.put("dj_id", dj.getUserId());
        values.put("brand", program.getBrand());
        values.put("serial", program.getSerial());
        values.put("art", program.getCoverDocId());
        values.put("duration", program.getDuration());
        final Radio radio = program.getRadio();
        // Without a radio the radio columns are left out and the JSON holds only the two program
        // keys; applyExtraInfo skips the missing keys when reading.
        if (radio != null) {
            values.put("radio_id", radio.getRadioId());
            values.put("radio_name", radio.getName());
            values.put("radio_collect_count", radio.getSubCount());
            values.put("radio_categary", radio.getCategory());
            values.put("subscribed", radio.isSubscribed());
        }
        try {
            final JSONObject object = new JSONObject();
            if (radio != null) {
                object.put("radio_fee_type", radio.getRadioFeeType());
                object.put("radio_fee_scope", radio.getFeeScope());
                object.put("radio_buyed", radio.isBuyed());
                object.put("radio_purchase_count", radio.getPurchaseCount());
                object.put("radio_price", radio.getPrice());
                object.put("radio_vip_discount_price", radio.getVipDiscountPrice());
            }
            object.put("program_buyed", program.isPurchased());
            object.put("program_fee_type", program.getProgramFeeType());
            values.put("extra_info", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        values.put("create_time", program.getCreateTime());
        values.put("play_count", program.getListenerCount());
        values.put("introduction", program.getIntroduction());
        values.put("comment_count", program.getCommentCount());
        values.put("liked_count", program.getLikedCount());
        values.put("thread_id", program.getThreadId());
        values.put("track_count", program.getTrackCount());
        values.put("liked", program.isLiked());
        values.put("reward", program.isReward());
        // For a new download the bitrate and size come from the task; otherwise they come from the
        // main song.
        values.put("bitrate", isDownload ? task.getBitrate() : mainSong.getCurrentBitRate());
        values.put("file_size", isDownload ? task.getFileSize() : mainSong.getCurrentfilesize());
        values.put("time", isDownload ? System.currentTimeMillis() : ((LocalProgram) program).getTime());
        values.put("state", isDownload ? 0 : ((LocalProgram) program).getState());
        values.put("file_name", isDownload ? "" : ((LocalProgram) program).getFileName());
        return values;
    }

    /**
     * Uses the task identifier's id as _id rather than the payload's id. Time, state and file name
     * are read from a LocalMV only when isDownload is false.
     */
    private ContentValues buildMvValues(final DownloadTaskInfo task, boolean isDownload) {
        final ContentValues values = new ContentValues();
        final MV mv = (MV) task.getPayload();
        values.put("_id", task.getIdentifier().id);
        values.put("bitrate", isDownload ? task.getBitrate() : mv.getCurrentBitrate());
        values.put("file_size", isDownload ? task.getFileSize() : mv.getCurrentFileSize());
        values.put("time", isDownload ? System.currentTimeMillis() : ((LocalMV) mv).getTime());
        values.put("state", isDownload ? 0 : ((LocalMV) mv).getState());
        values.put("file_name", isDownload ? "" : ((LocalMV) mv).getFileName());
        return values;
    }
}
