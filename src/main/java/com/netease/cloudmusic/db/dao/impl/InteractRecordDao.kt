/*
 * Stores per-user counts and recent timestamps of interactions with resources in one SQLite table,
 * keyed by user, scene, resource code and interaction type. increaseInteractRecord drives the
 * write path: it reads the current row with queryRecord, then addRecord and addRecordTimes read it
 * again, merge the old timestamps with the new one and pass the row to writeRecord, which replaces
 * it whole. Every query and write filters on the current session's userId2, so only that user's
 * rows are read or written. getInteractRecords reads back all rows of a scene, grouped by resource
 * code.
 */
package com.netease.cloudmusic.db.dao.impl

import android.annotation.SuppressLint
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import com.netease.cloudmusic.database2.BaseDao
import com.netease.cloudmusic.module.hint.InteractRecordStore
import com.netease.cloudmusic.module.hint.InteractType
import com.netease.cloudmusic.module.hint.meta.InteractRecord
import com.netease.cloudmusic.session2.SessionManager
import com.netease.cloudmusic.utils.DateTimeUtils
import com.netease.cloudmusic.utils.IotLogger as LogUtils2
import java.util.Locale

object InteractRecordDao : BaseDao(), InteractRecordStore {

    // Orders timestamps newest first.
    private class DescendingLongComparator<T> : Comparator<T> {
        /**
         * Casts both values to Number, so it works only on numeric elements; swapping the
         * arguments gives descending order, so 9 sorts before 5.
         */
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o2 as Number).toLong(), (o1 as Number).toLong())
        }
    }

    @JvmStatic
    fun createTable(db: SQLiteDatabase) {
        // The UNIQUE clause allows at most one row per user, scene, code and type; the REPLACE in
        // writeRecord and the single-row read in queryRecord both depend on this.
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS resource_interact_record (_id INTEGER PRIMARY KEY, userId VARCHAR, " +
                    "resource_scene VARCHAR, resource_code VARCHAR, resource_interact_type INTEGER, " +
                    "resource_interact_num INTEGER, resource_interact_times VARCHAR, UNIQUE(userId, " +
                    "resource_scene, resource_code, resource_interact_type))"
        )
        LogUtils2.recordDebug("cloudmusicdb", "CREATE_RESOURCE_INTERACT_RECORD_TABLE")
    }

    // Stored timestamps are in seconds, newest first, at most 20 of them.
    private fun mergeTimeStamps(interactMillsTimes: List<Long>, timesStamps: String?): String {
        // Example: new times [5000] ms and stored "9,3" give 5, then 9 and 3, sorted to "9,5,3";
        // pieces that do not parse as Long, such as an empty string, are dropped.
        val ts = ArrayList<Long>()
        for (time in interactMillsTimes) {
            ts.add(time / 1000)
        }
        timesStamps?.split(",")?.forEach {
            it.toLongOrNull()?.let { v -> ts.add(v) }
        }
        if (ts.size > 1) {
            ts.sortWith(DescendingLongComparator())
        }
        // Keeps the 20 newest values after sorting; an empty list becomes an empty string.
        return (if (ts.size > 20) ts.subList(0, 20) else ts).joinToString(",")
    }

    @SuppressLint("MagicNumberError")
    private fun containsSameDayTimeStamp(timestamps: String?, milliseconds: Long): Boolean {
        // Null or unparsable input yields false.
        if (timestamps != null) {
            for (ts in timestamps.split(",")) {
                val t = ts.toLongOrNull()
                if (t != null) {
                    // Stored values are in seconds, so they are scaled back to milliseconds before
                    // the same-day check.
                    if (DateTimeUtils.isSameDay(t * 1000, milliseconds)) {
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun writeRecord(
        scene: String,
        code: String,
        interactType: InteractType,
        num: Int,
        times: String
    ) {
        val userId = SessionManager.getInstance().userId2
        try {
            // Only scene and code are bound as arguments; the user id, type value, count and
            // timestamp string are formatted into the SQL text.
            val sql = String.format(
                Locale.US,
                "REPLACE INTO %s (%s, %s, %s, %s, %s, %s) VALUES('%s', ?, ?, %d, %d, '%s')",
                "resource_interact_record",
                "userId",
                "resource_scene",
                "resource_code",
                "resource_interact_type",
                "resource_interact_num",
                "resource_interact_times",
                userId, interactType.getValue(), num, times
            )
            // REPLACE deletes any row with the same unique key and inserts this one, so num and
            // times overwrite the old values rather than add to them; a SQLiteException only
            // prints its trace, and the write is lost.
            database.execSQL(sql, arrayOf<Any>(scene, code))
        } catch (e: SQLiteException) {
            e.printStackTrace()
        }
    }

    override fun increaseInteractRecord(
        scene: String,
        code: String,
        interactType: InteractType,
        milliseconds: Long
    ) {
        val record = queryRecord(scene, code, interactType)
        // A missing record counts as 0, so the first interaction stores num 1.
        addRecord(scene, code, interactType, (record?.num ?: 0) + 1, milliseconds)

        // The companion record of the type from InteractType.toDayType is raised at most once per
        // calendar day: if it already holds a timestamp on the same day as milliseconds, it stays
        // unchanged; otherwise its num goes up by one, or it starts at 1 when absent.
        val oppositeType = InteractType.toDayType(interactType)
        val oppositeRecord = queryRecord(scene, code, oppositeType)
        if (oppositeRecord != null) {
            if (containsSameDayTimeStamp(oppositeRecord.timeStamps, milliseconds)) {
                return
            }
            addRecord(scene, code, oppositeType, oppositeRecord.num + 1, milliseconds)
            return
        }
        addRecord(scene, code, oppositeType, 1, milliseconds)
    }

    override fun getInteractRecords(scene: String): Map<String, List<InteractRecord>> {
        val map = HashMap<String, MutableList<InteractRecord>>()
        val userId = SessionManager.getInstance().userId2
        var c: Cursor? = null
        try {
            c = database.rawQuery(
                "SELECT * FROM resource_interact_record WHERE resource_scene=? AND userId='$userId'",
                arrayOf(scene)
            )
            while (c.moveToNext()) {
                val resourceInteractType =
                    c.getInt(c.getColumnIndex("resource_interact_type"))
                val resourceInteractTimes = c.getString(c.getColumnIndex("resource_interact_times"))
                val resourceInteractNum = c.getInt(c.getColumnIndex("resource_interact_num"))
                val resourceCode = c.getString(c.getColumnIndex("resource_code"))
                val list: MutableList<InteractRecord> =
                    map.getOrPut(resourceCode) { ArrayList() }
                list.add(
                    InteractRecord(
                        resourceCode, InteractType.fromValue(resourceInteractType),
                        resourceInteractNum, resourceInteractTimes
                    )
                )
            }
        } catch (e: SQLiteException) {
            e.printStackTrace()
            // Drops rows already read, so a failing query returns an empty map instead of a
            // partial one.
            map.clear()
        } finally {
            // The finally block closes the cursor on both the success and the failure path.
            closeCursor(c)
        }
        return map
    }

    fun queryRecord(scene: String, code: String, type: InteractType): InteractRecord? {
        val userId = SessionManager.getInstance().userId2
        var c: Cursor? = null
        var record: InteractRecord? = null
        try {
            c = database.rawQuery(
                "SELECT * FROM resource_interact_record WHERE resource_scene=? AND " +
                        "resource_code=? AND userId='$userId' AND " +
                        "resource_interact_type='${type.getValue()}'", arrayOf(scene, code)
            )
            // Reads only the first row, which the unique key makes the only one; returns null when
            // no row matches or the query fails.
            if (c.moveToNext()) {
                val resourceInteractTimes = c.getString(c.getColumnIndex("resource_interact_times"))
                val resourceInteractNum = c.getInt(c.getColumnIndex("resource_interact_num"))
                record = InteractRecord(code, type, resourceInteractNum, resourceInteractTimes)
            }
        } catch (e: SQLiteException) {
            e.printStackTrace()
        } finally {
            closeCursor(c)
        }
        return record
    }

    fun addRecord(
        scene: String, code: String, interactType: InteractType,
        num: Int, milliseconds: Long
    ) {
        // Wraps the single time in a list so both entry points share the merge in addRecordTimes.
        addRecordTimes(scene, code, interactType, num, listOf(milliseconds))
    }

    fun addRecordTimes(
        scene: String, code: String, interactType: InteractType,
        num: Int, interactMillsTimes: List<Long>
    ) {
        // Re-reads the row only for its old timestamps; num comes from the caller, so the caller
        // must already have added to the stored count.
        val record = queryRecord(scene, code, interactType)
        writeRecord(scene, code, interactType, num, mergeTimeStamps(interactMillsTimes, record?.timeStamps))
    }
}
