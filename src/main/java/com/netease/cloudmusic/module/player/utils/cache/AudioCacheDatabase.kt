/*
 * Room database at schema version 1 holding one entity, AudioDeletedCacheTable, with schema export
 * on.
 */
package com.netease.cloudmusic.module.player.utils.cache

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = [AudioDeletedCacheTable::class], exportSchema = true, version = 1)
abstract class AudioCacheDatabase: RoomDatabase() {

    companion object
}
