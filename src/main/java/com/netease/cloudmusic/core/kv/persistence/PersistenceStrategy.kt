/*
 * Defines the contract for a key-value storage backend addressed by file name, key and
 * multi-process flag. It covers typed reads and writes, removal, change listeners, and moving a
 * whole file's data out or in. Each implementation supplies filter. The result of filter decides
 * whether the default key helpers put a type tag in front of the key.
 */
package com.netease.cloudmusic.core.kv.persistence

import android.content.SharedPreferences
import com.netease.cloudmusic.core.kv.KvSharedPreferences
import com.netease.cloudmusic.core.kv.meta.PersistenceException
import com.netease.cloudmusic.core.kv.meta.PersistenceResult

/**
 * 持久化策略
 */
interface PersistenceStrategy {

    /**
     * 返回true时key会加上类型前缀
     */
    var filter: (PersistenceStrategy) -> Boolean

    /**
     * filter is called on every use, so assigning a new lambda changes the keys used from then on.
     */
    fun usesKeyPrefix(): Boolean = filter(this)

    fun <T> read(key: String, fileName: String, isMultiProcess: Boolean, defaultValue: T, typeTag: String): PersistenceResult<T>
    fun <T> put(key: String, fileName: String, isMultiProcess: Boolean, value: T, typeTag: String): PersistenceResult<Boolean>
    fun <T> update(key: String, fileName: String, isMultiProcess: Boolean, value: T, typeTag: String): PersistenceResult<Boolean>
    fun remove2(fileName: String, key: String, isMultiProcess: Boolean)
    fun contains2(key: String, fileName: String, isMultiProcess: Boolean): Boolean
    fun clear2(fileName: String, isMultiProcess: Boolean)

    fun registerListener(persistencePref: KvSharedPreferences, isMultiProcess: Boolean, listener: SharedPreferences.OnSharedPreferenceChangeListener)
    fun unregisterListener(fileName: String, isMultiProcess: Boolean, listener: SharedPreferences.OnSharedPreferenceChangeListener?)

    fun moveOut(fileName: String, isMultiProcess: Boolean): PersistenceResult<Map<String, *>>

    fun containsWithType(key: String, fileName: String, typeTag: String, isMultiProcess: Boolean): PersistenceResult<Boolean>

    fun <T> readWithFallback(key: String, fileName: String, isMultiProcess: Boolean, defaultValue: T, typeTag: String): PersistenceResult<T>

    fun moveIn(fileName: String, data: Map<String, *>, isMultiProcess: Boolean): PersistenceResult<Boolean>

    fun attachListener(persistencePref: KvSharedPreferences, isMultiProcess: Boolean, listener: SharedPreferences.OnSharedPreferenceChangeListener, keys: ArrayList<String>?)

    /**
     * typeTag is prepended as given; with prefixing on, key "volume" and tag "in_" give
     * "in_volume", and with it off the key comes back unchanged.
     */
    fun prefixKeyWithTag(key: String, typeTag: String): String {
        return if (this.usesKeyPrefix()) typeTag + key else key
    }

    /**
     * The tag comes from the runtime type of value rather than from a passed tag, so an Int 3
     * under "volume" gives "in_volume" and a Long 3L gives "lo_volume". With prefixing off the
     * type is never checked, so any value passes.
     */
    fun <T> prefixKeyByType(key: String, value: T) = if (!this.usesKeyPrefix()) {
        key
    } else {
        when (value) {
            is Boolean -> "bo_$key"
            is Int -> "in_$key"
            is Float -> "fl_$key"
            is Double -> "do_$key"
            is Long -> "lo_$key"
            is ByteArray -> "ba_$key"
            is String -> "st_$key"
            is Set<*> -> "ss_$key"
            else -> throw PersistenceException("${this.javaClass.name}-getInner: key:$$key$ default type:$ is not support!")
        }
    }

    /**
     * Empty companion object, which gives other code a place to attach extension members under
     * PersistenceStrategy.
     */
    companion object
}
