/*
 * Stores and reads per-user playback progress for radio programs in the radio_playrecord2 table.
 * saveRecord writes one row stamped with the current time, and the two query methods filter by
 * user and turn each matched row into a ProgramPlayRecord through readRecord. getLatestRecord
 * returns the newest row for one radio, or null. getRecordsByProgramIds collects the rows for a
 * set of program ids. Each method catches SQLException and prints it, so reads fall back to null
 * or to the records gathered so far.
 */
package com.netease.cloudmusic.db.dao.impl;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.netease.cloudmusic.database2.BaseDao;
import com.netease.cloudmusic.meta.virtual.ProgramPlayRecord;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public class ProgramPlayRecordDao extends BaseDao {
    /**
     * Created lazily by the synchronized getInstance, so concurrent first callers get the same
     * object.
     */
    public static ProgramPlayRecordDao instance = null;

    private ProgramPlayRecordDao() {
    }

    public static synchronized ProgramPlayRecordDao getInstance() {
        if (instance == null) {
            instance = new ProgramPlayRecordDao();
        }
        return instance;
    }

    /**
     * Reads the cursor's current row, so the caller must have moved it onto a row first; it leaves
     * the cursor where it is.
     */
    private ProgramPlayRecord readRecord(Cursor c) {
        ProgramPlayRecord record = new ProgramPlayRecord();
        record.setProgramId(c.getLong(c.getColumnIndex("programId")));
        record.setSerial(c.getInt(c.getColumnIndex("serial")));
        // The flag is stored as 1 or 0, and any other value reads back as false.
        record.setComplete(c.getInt(c.getColumnIndex("isComplete")) == 1);
        record.setPlayPostion(c.getInt(c.getColumnIndex("position")));
        record.setProgramName(c.getString(c.getColumnIndex("programName")));
        record.setRadioId(c.getLong(c.getColumnIndex("radioId")));
        record.setUpdateTime(c.getLong(c.getColumnIndex("updateTime")));
        return record;
    }

    /**
     * With CONFLICT_REPLACE, a row that clashes with a table constraint is deleted and this one is
     * inserted in its place.
     */
    public void saveRecord(final long radioId, final long programId, final int serial, final int position, final String programName, final boolean isComplete, long userId) {
        IotLogger.recordDebug("CloudMusicDB", "直接更新到数据库中");
        try {
            ContentValues values = new ContentValues();
            values.put("isComplete", isComplete ? 1 : 0);
            values.put("radioId", radioId);
            values.put("programId", programId);
            values.put("programName", programName);
            // getLatestRecord orders by this stamp, so the most recently saved row for a radio is
            // the one it returns.
            values.put("updateTime", System.currentTimeMillis());
            values.put("position", position);
            values.put("serial", serial);
            values.put("userId", userId);
            getDatabase().insertWithOnConflict("radio_playrecord2", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public ProgramPlayRecord getLatestRecord(long userId, long radioId) {
        Cursor c = null;
        try {
            // Locale.US keeps the digits that %d writes as ASCII, so the ids form valid SQL
            // numbers, e.g. userId 7 and radioId 42 give "userId=7 AND radioId=42".
            String sql = String.format(Locale.US, "SELECT * FROM %s WHERE %s=%d AND %s=%d ORDER BY %s DESC LIMIT 1",
                    "radio_playrecord2",
                    "userId", userId, "radioId", radioId, "updateTime");
            c = getDatabase().rawQuery(sql, null);
            // A fresh cursor starts before the first row, so one moveToNext reaches the single row
            // that LIMIT 1 allows.
            if (c.moveToNext()) {
                return readRecord(c);
            }
            return null;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs after readRecord has copied the values out, including when an early return or
            // an exception happens.
            closeCursor(c);
        }
    }

    public List<ProgramPlayRecord> getRecordsByProgramIds(long userId, Collection<Long> allProgramIds) {
        List<ProgramPlayRecord> allPlayRecords = new ArrayList<>();
        Cursor c = null;
        try {
            // The ids are joined into the IN list rather than bound as parameters.
            c = getDatabase().rawQuery(
                    String.format(Locale.US, "SELECT * FROM %s WHERE %s=%d AND %s IN (%s)",
                            "radio_playrecord2", "userId", userId, "programId",
                            StringUtils.joinCollection(allProgramIds, ",")), null);
            while (c.moveToNext()) {
                ProgramPlayRecord record = readRecord(c);
                allPlayRecords.add(record);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeCursor(c);
        }
        return allPlayRecords;
    }

}
