/*
 * Keeps a capped store of unplayed song ids for each player list in SQLite. Rows in
 * fm_playerlist_type identify a list, and rows in fm_unplayed_songs point to that list through
 * type_id. saveUnplayedSongs finds or creates the list row, then inserts the songs one at a time,
 * removing the oldest row whenever a limit is reached, all inside one transaction.
 * getUnplayedSongIds reads the ids back through a join, and deleteUnplayedSong removes one song.
 * The two writers are synchronized on this object; the readers are not.
 */
package com.netease.cloudmusic.db.dao.impl

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException

import androidx.annotation.WorkerThread

import com.netease.cloudmusic.database2.BaseDao
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.IotLogger

object FmUnplayedSongsDao : BaseDao() {

    /**
     * Song limits per list: 50 for codes other than "aidj" and "similar_fm", 30 for "aidj", and 20
     * for "similar_fm". similarFmSourceCount caps how many similar_fm list rows may exist for one
     * user, code and source type.
     */
    private var userFmNotPlayedSongCount = 50L
    private var djNotPlayedSongCount = 30L
    private var similarFmNotPlayedSongCount = 20L
    private var similarFmSourceCount = 20L

    @JvmStatic
    fun log(msg: String) {
        // Logs only in debuggable builds.
        if (AppUtils.isDebuggable()) {
            IotLogger.log("FmUnPlayedSongsDao", msg)
        }
    }

    /**
     * Returns the _id of the first matching list row. It returns -1 when there is no match or when
     * the query throws, and callers treat only a value above 0 as found.
     */
    private fun findPlayerListTypeId(type: PlayerListType): Long {
        var cursor: Cursor? = null

        try {
            // similar_fm lists are told apart by source id and source type as well; other codes
            // match on user and code alone. Here a null sourceId or sourceType is bound as an
            // empty string, while the else branch binds code through toString.
            cursor = if (isSimilarFm(type)) {
                database.rawQuery(
                    "SELECT *  FROM fm_playerlist_type WHERE user_id = ? AND code = ? AND source_id = ? AND source_type = ?",
                    arrayOf(
                        type.userId.toString(),
                        (type.code ?: ""),
                        (type.sourceId ?: ""),
                        (type.sourceType ?: "")
                    )
                )
            } else {
                database.rawQuery(
                    "SELECT *  FROM fm_playerlist_type WHERE user_id = ? AND code = ?",
                    arrayOf(type.userId.toString(), type.code.toString())
                )
            }
            return if (cursor.moveToNext()) {
                cursor.getLong(
                    cursor
                        .getColumnIndex("_id")
                )
            } else {
                -1
            }
        } catch (exception: SQLiteException) {
            exception.printStackTrace()
        } catch (exception: RuntimeException) {
            exception.printStackTrace()
        } finally {
            closeCursor(cursor)
        }

        return -1
    }

    /**
     * Returns the earliest time among list rows with the same user, code and source type, whatever
     * the source id. MIN over no rows gives one NULL row, which getLong reads as 0. Exceptions are
     * not caught here, so they reach saveUnplayedSongs.
     */
    private fun findMinPlayerListTime(type: PlayerListType): Long {
        var cursor: Cursor? = null

        try {
            cursor = database.rawQuery(
                "SELECT MIN(time)  FROM fm_playerlist_type WHERE user_id = ? AND code = ? AND source_type = ?",
                arrayOf(type.userId.toString(), (type.code ?: ""), (type.sourceType ?: ""))
            )
            return if (cursor.moveToNext()) {
                cursor.getLong(0)
            } else {
                0L
            }
        } finally {
            closeCursor(cursor)
        }
    }

    /**
     * Breaks ties among rows that share the earliest time by taking the lowest _id, so exactly one
     * row is chosen for eviction.
     */
    private fun findMinPlayerListId(type: PlayerListType, time: Long): Long {

        var cursor: Cursor? = null

        try {
            cursor = database.rawQuery(
                "SELECT MIN(_id)  FROM fm_playerlist_type WHERE user_id = ? AND code = ? AND source_type = ? AND time = ?",
                arrayOf(
                    type.userId.toString(),
                    (type.code ?: ""),
                    (type.sourceType ?: ""),
                    time.toString()
                )
            )
            return if (cursor.moveToNext()) {
                cursor.getLong(0)
            } else {
                0L
            }
        } finally {
            closeCursor(cursor)
        }
    }

    /**
     * Works the same way as findMinPlayerListId but for songs within one list: the lowest _id
     * among the songs that share the given time.
     */
    private fun findMinUnplayedSongId(typeId: Long, time: Long): Long {
        var cursor: Cursor? = null

        try {
            cursor =
                database.rawQuery(
                    "SELECT MIN(_id)  FROM fm_unplayed_songs WHERE type_id = ? AND time = ?",
                    arrayOf(typeId.toString(), time.toString())
                )

            return if (cursor.moveToNext()) {
                cursor.getLong(0)
            } else {
                0
            }
        } finally {
            closeCursor(cursor)
        }
    }

    /**
     * Returns the earliest song time for one list. With no songs, the NULL from MIN reads as 0,
     * and exceptions propagate to the caller.
     */
    private fun findMinUnplayedSongTime(typeId: Long): Long {
        var cursor: Cursor? = null

        try {
            cursor =
                database.rawQuery(
                    "SELECT MIN(time)  FROM fm_unplayed_songs WHERE type_id = ?",
                    arrayOf(typeId.toString())
                )

            return if (cursor.moveToNext()) {
                cursor.getLong(0)
            } else {
                0L
            }
        } finally {
            closeCursor(cursor)
        }
    }

    /**
     * Any code other than "aidj" or "similar_fm", null included, gets the default limit of 50.
     */
    private fun getSongLimit(code: String?): Long {

        return when (code) {
            "aidj" -> {
                djNotPlayedSongCount
            }
            "similar_fm" -> {
                similarFmNotPlayedSongCount
            }
            else -> {
                userFmNotPlayedSongCount
            }
        }
    }

    /**
     * Counts the similar_fm sources already stored for this user, code and source type. It returns
     * 0 if the query fails, which lets the insert go ahead with no eviction.
     */
    private fun countPlayerListType(type: PlayerListType): Long {
        var cursor: Cursor? = null
        var count = 0L
        try {
            cursor =
                database.rawQuery(
                    "SELECT COUNT(*)  FROM fm_playerlist_type WHERE user_id = ? AND code = ? AND source_type = ?",
                    arrayOf(type.userId.toString(), (type.code ?: ""), (type.sourceType ?: ""))
                )
            if (cursor.moveToNext()) {
                count = cursor.getLong(0)
            }

        } catch (sqLiteException: SQLiteException) {
            sqLiteException.printStackTrace()
        } catch (runtimeException: RuntimeException) {
            runtimeException.printStackTrace()
        } finally {
            closeCursor(cursor)
        }
        return count
    }

    /**
     * Counts the songs stored for one list and returns 0 if the query fails.
     */
    private fun countUnplayedSongs(typeId: Long): Long {
        var cursor: Cursor? = null
        var count = 0L
        try {
            cursor =
                database.rawQuery(
                    "SELECT COUNT(*)  FROM fm_unplayed_songs WHERE type_id = ?",
                    arrayOf(typeId.toString())
                )
            if (cursor.moveToNext()) {
                count = cursor.getLong(0)
            }

        } catch (sqLiteException: SQLiteException) {
            sqLiteException.printStackTrace()
        } catch (runtimeException: RuntimeException) {
            runtimeException.printStackTrace()
        } finally {
            closeCursor(cursor)
        }
        return count
    }

    private fun isSimilarFm(type: PlayerListType): Boolean {
        return if (type.code != null) {
            "similar_fm" == type.code
        } else {
            false
        }
    }

    /**
     * Removes one song from the matching list and does nothing if the list row does not exist.
     * Errors are printed and swallowed, so the caller gets no signal of failure.
     */
    @WorkerThread
    @Synchronized
    fun deleteUnplayedSong(playerListType: PlayerListType, songId: Long) {
        log("delete: songId:$songId")
        try {
            val playerListTypeId = findPlayerListTypeId(playerListType)
            if (playerListTypeId > 0L) {
                database.delete(
                    "fm_unplayed_songs",
                    "song_id = ? AND type_id = ?",
                    arrayOf(songId.toString(), playerListTypeId.toString())
                )
            }
        } catch (exception: SQLiteException) {
            exception.printStackTrace()
        } catch (exception: RuntimeException) {
            exception.printStackTrace()
        } finally {
            closeCursor(null)
        }
    }

    /**
     * Returns the song ids of the matching list through a join of the two tables. The query has no
     * ORDER BY, so the order is whatever SQLite returns. No rows give an empty list, while a
     * failed query gives null; a RuntimeException returns null without printing anything.
     */
    fun getUnplayedSongIds(playerListType: PlayerListType): MutableList<Long>? {

        val songIds = ArrayList<Long>()
        var cursor: Cursor? = null

        try {
            cursor = if (isSimilarFm(playerListType)) {
                database.rawQuery(
                    "SELECT *  FROM fm_playerlist_type A INNER JOIN fm_unplayed_songs B ON A._id=B.type_id WHERE user_id = ? AND code = ? AND source_id = ? AND source_type = ?",
                    arrayOf(
                        playerListType.userId.toString(),
                        (playerListType.code ?: ""),
                        (playerListType.sourceId ?: ""),
                        (playerListType.sourceType ?: "")
                    )
                )
            } else {
                database.rawQuery(
                    "SELECT *  FROM fm_playerlist_type A INNER JOIN fm_unplayed_songs B ON A._id=B.type_id WHERE user_id = ? AND code = ?",
                    arrayOf<String>(playerListType.userId.toString(), playerListType.code.toString())
                )
            }
            while (cursor.moveToNext()) {
                // song_id exists only in fm_unplayed_songs, so the column lookup is unambiguous
                // even though SELECT * returns the _id and time columns of both tables.
                val songId = cursor.getLong(cursor.getColumnIndex("song_id"))
                songIds.add(songId)
            }
            log("getSongIds = $songIds")
        } catch (exception: SQLiteException) {
            exception.printStackTrace()
            return null
        } catch (exception: RuntimeException) {
            return null
        } finally {
            closeCursor(cursor)
        }
        return songIds
    }

    /**
     * Removes every occurrence of each excluded id. Example: stored [1, 2, 3, 2] with ids {2}
     * gives [1, 3]. A null result from the read is passed through unchanged.
     */
    fun getUnplayedSongIdsExcluding(playerListType: PlayerListType, ids: Collection<Long>): MutableList<Long>? {
        val list = getUnplayedSongIds(playerListType)
        if (list != null) {
            val removed = ArrayList<Long>()

            for (item in list) {
                if (ids.contains(item)) {
                    removed.add(item)
                }
            }

            list.removeAll(removed)
        }
        log("getUnplayedSongIdsWithoutCurrentMusicList$list")
        return list
    }

    @WorkerThread
    @Synchronized
    fun saveUnplayedSongs(playerListType: PlayerListType, list: List<MusicInfo?>) {
        // This loop only logs; the inserting loop comes later.
        for (musicInfo in list) {
            if (musicInfo == null)
                continue
            log("insert musicId:${musicInfo.id}")
        }

        try {
            // The list row and all of its songs are written in one transaction. If any step
            // throws, endTransaction runs without a success mark, everything is rolled back, and
            // the outer catch prints a SQLiteException.
            database.beginTransaction()
            val values = ContentValues()
            values.put("user_id", playerListType.userId)
            values.put("code", playerListType.code)
            values.put("source_id", playerListType.sourceId)
            values.put("source_type", playerListType.sourceType)
            values.put("time", playerListType.time)

            try {
                var playerListTypeId = findPlayerListTypeId(playerListType)
                log("playerListTypeId = $playerListTypeId")
                // An existing similar_fm list row is rewritten with the new values, including
                // time, so a source saved again moves away from the front of eviction. Existing
                // rows for other codes keep their old values.
                if (playerListTypeId > 0) {
                    if (isSimilarFm(playerListType)) {
                        database.update(
                            "fm_playerlist_type",
                            values,
                            "user_id=? AND code=? AND source_id=? AND source_type=?",
                            arrayOf(
                                playerListType.userId.toString(),
                                playerListType.code,
                                playerListType.sourceId,
                                playerListType.sourceType
                            )
                        )
                    }
                } else {
                    if (isSimilarFm(playerListType)) {
                        val count = countPlayerListType(playerListType)
                        // Once the cap is reached, the oldest source row (earliest time, then
                        // lowest _id) is deleted before the insert. Example: with 20 sources
                        // stored, one is removed and the new one is added, leaving 20.
                        if (count >= similarFmSourceCount) {
                            val minPlayerListId =
                                findMinPlayerListId(playerListType, findMinPlayerListTime(playerListType))
                            database.delete(
                                "fm_playerlist_type",
                                "_id=?",
                                arrayOf(minPlayerListId.toString())
                            )
                        }
                        database.insertWithOnConflict(
                            "fm_playerlist_type",
                            null,
                            values,
                            SQLiteDatabase.CONFLICT_REPLACE
                        )
                    } else {
                        database.insertWithOnConflict(
                            "fm_playerlist_type",
                            null,
                            values,
                            SQLiteDatabase.CONFLICT_REPLACE
                        )
                    }

                    // The id of the row just inserted is looked up again so that the songs below
                    // can point to it.
                    playerListTypeId = findPlayerListTypeId(playerListType)
                }

                for (musicInfo in list) {
                    if (musicInfo == null)
                        continue
                    val unplayedSongValues = ContentValues()
                    unplayedSongValues.put("song_id", musicInfo.id)
                    unplayedSongValues.put("type_id", playerListTypeId)
                    unplayedSongValues.put("time", playerListType.time)

                    // The limit is checked before each song, not once per batch. Example: an
                    // "aidj" list holding 30 songs that receives 5 new ones drops its oldest song
                    // before each insert and still holds 30 afterwards.
                    val songLimit = getSongLimit(playerListType.code)
                    val songCount = countUnplayedSongs(playerListTypeId)

                    if (songCount >= songLimit) {
                        // Songs saved in one call share playerListType.time, so the lowest _id
                        // among those earliest-time songs, the one inserted first, is evicted.
                        database.delete(
                            "fm_unplayed_songs", "_id=?",
                            arrayOf(
                                findMinUnplayedSongId(
                                    playerListTypeId,
                                    findMinUnplayedSongTime(playerListTypeId)
                                ).toString()
                            )
                        )
                    }
                    database.insertWithOnConflict(
                        "fm_unplayed_songs",
                        null,
                        unplayedSongValues,
                        SQLiteDatabase.CONFLICT_REPLACE
                    )
                }

                // Marks the transaction to commit. It is reached only when every step above
                // succeeded, and endTransaction in the finally block commits only if this mark was
                // set.
                database.setTransactionSuccessful()
            } finally {
                database.endTransaction()
            }

        } catch (exception: SQLiteException) {
            exception.printStackTrace()
        }
    }

    /**
     * Logs the limits once, when the object is first used.
     */
    init {
        log("userFmNotPlayedSongCount:$userFmNotPlayedSongCount")
        log("userDJNotPlayedSongCount:$djNotPlayedSongCount")
        log("similarFmNotPlayedSongCount:$similarFmNotPlayedSongCount")
        log("similarFmSourceCount:$similarFmSourceCount")
    }
}
