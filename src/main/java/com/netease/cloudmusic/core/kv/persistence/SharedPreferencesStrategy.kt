/*
 * Implements the storage contract on Android SharedPreferences, looked up through
 * CommonPreferenceUtils by file name and multi-process flag. Typed reads and writes go through
 * getInner and putInner. These add the type tag to the key when filter allows and switch on that
 * tag to pick the matching typed accessor. put writes with commit and update writes with apply.
 * Both of them, and readWithFallback, rethrow PersistenceException in debuggable builds and wrap
 * it in a PersistenceResult otherwise. Doubles are stored as floats and byte arrays as strings.
 * Whole-file data can be moved out but not moved in.
 */
package com.netease.cloudmusic.core.kv.persistence

import android.content.SharedPreferences
import com.netease.cloudmusic.core.kv.KvSharedPreferences
import com.netease.cloudmusic.core.kv.PersistenceFacade
import com.netease.cloudmusic.core.kv.meta.PersistenceException
import com.netease.cloudmusic.core.kv.meta.PersistenceResult
import com.netease.cloudmusic.utils.CommonPreferenceUtils
import com.netease.cloudmusic.utils.DebugUtils
import prefs.multiprocess.store.impl.ListenableSharedPreferences

class SharedPreferencesStrategy : PersistenceStrategy {

    /**
     * 缺省SharedPreferences不使用prefixKey特性
     */
    override var filter: (PersistenceStrategy) -> Boolean = { false }

    @Suppress("UNCHECKED_CAST")
    private fun <T> getInner(key: String, fileName: String, isMultiProcess: Boolean, defaultValue: T, typeTag: String): T? {
        val finalKey = prefixKeyWithTag(key, typeTag)
        return when (typeTag) {
            "bo_" -> getBoolean(finalKey, fileName, isMultiProcess, (defaultValue as? Boolean) ?: false)
            "in_" -> getInt(finalKey, fileName, isMultiProcess, (defaultValue as? Int) ?: 0)
            "fl_" -> getFloat(finalKey, fileName, isMultiProcess, (defaultValue as? Float) ?: 0f)
            "do_" -> getDouble(finalKey, fileName, isMultiProcess, (defaultValue as? Double) ?: 0.0)
            "lo_" -> getLong(finalKey, fileName, isMultiProcess, (defaultValue as? Long) ?: 0L)
            "ba_" -> getBytes(finalKey, fileName, isMultiProcess, defaultValue as? ByteArray)
            "st_" -> getString(finalKey, fileName, isMultiProcess, defaultValue as? String)
            "ss_" -> getStringSet(finalKey, fileName, isMultiProcess, defaultValue as? Set<String>)
            else -> throw PersistenceException("${this.javaClass.name}-putInner: key:$$key$ map of type: not support!")
        } as T?
    }

    /**
     * An empty key returns false without touching storage. Otherwise the tag picks the setter, and
     * a value whose type does not match the tag is written as false, 0, 0f, 0.0 or 0L. For bytes,
     * strings and sets it is written as null, which SharedPreferences treats as removing the key.
     */
    private fun <T> putInner(key: String, fileName: String, isMultiProcess: Boolean, commit: Boolean, value: T, typeTag: String): Boolean {
        if (key.isEmpty()) {
            return false
        }
        val finalKey = prefixKeyWithTag(key, typeTag)
        return when (typeTag) {
            "bo_" -> putBoolean(finalKey, fileName, isMultiProcess, (value as? Boolean) ?: false, commit)
            "in_" -> putInt(finalKey, fileName, isMultiProcess, (value as? Int) ?: 0, commit)
            "fl_" -> putFloat(finalKey, fileName, isMultiProcess, (value as? Float) ?: 0f, commit)
            "do_" -> putDouble(finalKey, fileName, isMultiProcess, (value as? Double) ?: 0.0, commit)
            "lo_" -> putLong(finalKey, fileName, isMultiProcess, (value as? Long) ?: 0L, commit)
            "ba_" -> putBytes(finalKey, fileName, isMultiProcess, value as? ByteArray, commit)
            "st_" -> putString(finalKey, fileName, isMultiProcess, value as? String, commit)
            "ss_" -> putStringSet(finalKey, fileName, isMultiProcess, value as? Set<String>, commit)
            else -> throw PersistenceException("${this.javaClass.name}-putInner: key:$$key$ map of type: not support!")
        }
    }

    /**
     * commit blocks and reports the real write outcome. apply queues the write and returns at
     * once, so this reports true even if the later disk write fails.
     */
    private fun SharedPreferences.Editor.commitWithCommitOrApply(commit: Boolean): Boolean {
        return if (commit) this.commit() else run {
            this.apply()
            true
        }
    }

    /**
     * Each accessor looks up the preferences again and opens a fresh editor per write, so two puts
     * are two separate commits or applies.
     */
    fun getBoolean(key: String, fileName: String, isMultiProcess: Boolean, default: Boolean): Boolean = getPreferences(fileName, isMultiProcess).getBoolean(key, default)
    fun putBoolean(key: String, fileName: String, isMultiProcess: Boolean, value: Boolean, commit: Boolean): Boolean = getPreferences(fileName, isMultiProcess).edit().putBoolean(key, value).commitWithCommitOrApply(commit)
    fun getInt(key: String, fileName: String, isMultiProcess: Boolean, default: Int): Int = getPreferences(fileName, isMultiProcess).getInt(key, default)
    fun putInt(key: String, fileName: String, isMultiProcess: Boolean, value: Int, commit: Boolean): Boolean = getPreferences(fileName, isMultiProcess).edit().putInt(key, value).commitWithCommitOrApply(commit)
    fun getFloat(key: String, fileName: String, isMultiProcess: Boolean, default: Float): Float = getPreferences(fileName, isMultiProcess).getFloat(key, default)
    fun putFloat(key: String, fileName: String, isMultiProcess: Boolean, value: Float, commit: Boolean): Boolean = getPreferences(fileName, isMultiProcess).edit().putFloat(key, value).commitWithCommitOrApply(commit)
    /**
     * Doubles are kept as floats, so writing 0.1 reads back as 0.10000000149011612. A float stored
     * under the same key by putFloat is read the same way.
     */
    fun getDouble(key: String, fileName: String, isMultiProcess: Boolean, default: Double): Double = getPreferences(fileName, isMultiProcess).getFloat(key, default.toFloat()).toDouble()
    fun putDouble(key: String, fileName: String, isMultiProcess: Boolean, value: Double, commit: Boolean): Boolean = getPreferences(fileName, isMultiProcess).edit().putFloat(key, value.toFloat()).commitWithCommitOrApply(commit)
    fun getLong(key: String, fileName: String, isMultiProcess: Boolean, default: Long): Long = getPreferences(fileName, isMultiProcess).getLong(key, default)
    fun putLong(key: String, fileName: String, isMultiProcess: Boolean, value: Long, commit: Boolean): Boolean = getPreferences(fileName, isMultiProcess).edit().putLong(key, value).commitWithCommitOrApply(commit)
    /**
     * Bytes live as a string decoded as UTF-8 and are turned back with toByteArray, which encodes
     * UTF-8. A missing key returns default.
     */
    fun getBytes(key: String, fileName: String, isMultiProcess: Boolean, default: ByteArray?): ByteArray? = getPreferences(fileName, isMultiProcess).getString(key, null)?.toByteArray()
            ?: default
    fun putBytes(key: String, fileName: String, isMultiProcess: Boolean, value: ByteArray?, commit: Boolean): Boolean = getPreferences(fileName, isMultiProcess).edit().putString(key, value?.let { String(it, Charsets.UTF_8) }).commitWithCommitOrApply(commit)
    fun getString(key: String, fileName: String, isMultiProcess: Boolean, default: String?): String? = getPreferences(fileName, isMultiProcess).getString(key, default)
    fun putString(key: String, fileName: String, isMultiProcess: Boolean, value: String?, commit: Boolean): Boolean = getPreferences(fileName, isMultiProcess).edit().putString(key, value).commitWithCommitOrApply(commit)
    fun getStringSet(key: String, fileName: String, isMultiProcess: Boolean, default: Set<String>?): Set<String>? = getPreferences(fileName, isMultiProcess).getStringSet(key, default)
    fun putStringSet(key: String, fileName: String, isMultiProcess: Boolean, value: Set<String>?, commit: Boolean): Boolean = getPreferences(fileName, isMultiProcess).edit().putStringSet(key, value).commitWithCommitOrApply(commit)

    /**
     * No instance is cached here; every call goes through CommonPreferenceUtils.
     */
    private fun getPreferences(fileName: String, isMultiProcess: Boolean): SharedPreferences = CommonPreferenceUtils.getAppPreferences(fileName, isMultiProcess)

    /**
     * read has no logic of its own and delegates entirely to readWithFallback.
     */
    override fun <T> read(key: String, fileName: String, isMultiProcess: Boolean, defaultValue: T, typeTag: String): PersistenceResult<T> {
        return readWithFallback(key, fileName, isMultiProcess, defaultValue, typeTag)
    }

    /**
     * Passes commit = true, so the result is the synchronous commit outcome. An unknown tag throws
     * in debuggable builds and otherwise yields false with the exception attached.
     */
    override fun <T> put(key: String, fileName: String, isMultiProcess: Boolean, value: T, typeTag: String): PersistenceResult<Boolean> {
        return try {
            PersistenceResult.create(putInner(key, fileName, isMultiProcess, true, value, typeTag))
        } catch (e: PersistenceException) {
            if (DebugUtils.isDebuggable()) {
                throw e
            } else {
                PersistenceResult.create(false, e)
            }
        }
    }

    /**
     * Same as put but passes commit = false, so the write is applied asynchronously. The result is
     * true whenever the key is non-empty and the tag is known.
     */
    override fun <T> update(key: String, fileName: String, isMultiProcess: Boolean, value: T, typeTag: String): PersistenceResult<Boolean> {
        return try {
            PersistenceResult.create(putInner(key, fileName, isMultiProcess, false, value, typeTag))
        } catch (e: PersistenceException) {
            if (DebugUtils.isDebuggable()) {
                throw e
            } else {
                PersistenceResult.create(false, e)
            }
        }
    }


    /**
     * Does nothing when key or fileName is empty. The key is used as given, with no type tag, and
     * removal is applied asynchronously.
     */
    override fun remove2(fileName: String, key: String, isMultiProcess: Boolean) {
        if (key.isNotEmpty() && fileName.isNotEmpty()) {
            getPreferences(fileName, isMultiProcess).edit().remove(key).apply()
        }
    }

    /**
     * Removes every entry of the file asynchronously through apply and reports nothing.
     */
    override fun clear2(fileName: String, isMultiProcess: Boolean) {
        getPreferences(fileName, isMultiProcess).edit().clear().apply()
    }

    override fun containsWithType(key: String, fileName: String, typeTag: String, isMultiProcess: Boolean): PersistenceResult<Boolean> {
        // Checks the key as stored, with typeTag added the same way as put and read.
        return PersistenceResult.create(getPreferences(fileName, isMultiProcess).contains(prefixKeyWithTag(key, typeTag)))
    }

    /**
     * In non-debuggable builds an unknown tag gives back defaultValue with the exception attached
     * instead of throwing.
     */
    override fun <T> readWithFallback(key: String, fileName: String, isMultiProcess: Boolean, defaultValue: T, typeTag: String): PersistenceResult<T> {
        return try {
            PersistenceResult.create(getInner(key, fileName, isMultiProcess, defaultValue, typeTag) as T)
        } catch (e: PersistenceException) {
            if (DebugUtils.isDebuggable()) {
                throw e
            } else {
                PersistenceResult.create(defaultValue, e)
            }
        }
    }

    /**
     * Listens to every key of the file named by persistencePref. unregisterListener needs the same
     * file name, flag and listener to detach it.
     */
    override fun registerListener(persistencePref: KvSharedPreferences, isMultiProcess: Boolean, listener: SharedPreferences.OnSharedPreferenceChangeListener) {
        getPreferences(persistencePref.fileName, isMultiProcess).registerOnSharedPreferenceChangeListener(listener)
    }

    override fun unregisterListener(fileName: String, isMultiProcess: Boolean, listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        getPreferences(fileName, isMultiProcess).unregisterOnSharedPreferenceChangeListener(listener)
    }

    /**
     * Key-filtered registration only happens when the preferences object is a
     * ListenableSharedPreferences. For any other implementation the call does nothing and does not
     * fall back to registerListener.
     */
    override fun attachListener(persistencePref: KvSharedPreferences, isMultiProcess: Boolean, listener: SharedPreferences.OnSharedPreferenceChangeListener, keys: ArrayList<String>?) {
        (getPreferences(persistencePref.fileName, isMultiProcess) as? ListenableSharedPreferences)?.registerOnSharedPreferenceChangeListener(listener, keys)
    }

    /**
     * Checks the key exactly as passed, without a type tag, unlike containsWithType.
     */
    override fun contains2(key: String, fileName: String, isMultiProcess: Boolean): Boolean {
        return getPreferences(fileName, isMultiProcess).contains(key)
    }

    /**
     * Returns the entries as getAll reports them, with keys as stored, so tagged keys keep their
     * prefixes. The file itself is left unchanged.
     */
    override fun moveOut(fileName: String, isMultiProcess: Boolean): PersistenceResult<Map<String, *>> {
        return getPreferences(fileName, isMultiProcess).all.run {
            PersistenceFacade.getLogger()
            val message = "SharedPreferencesStrategy:moveOut:fileName=$fileName,isMultiProcess=$isMultiProcess,result=$this"
            PersistenceResult.create(this)
        }
    }

    /**
     * Writing a whole map is refused: debuggable builds throw, and other builds return a result
     * built from the exception.
     */
    override fun moveIn(fileName: String, data: Map<String, *>, isMultiProcess: Boolean): PersistenceResult<Boolean> {
        return if (DebugUtils.isDebuggable()) {
            throw PersistenceException("SharedPreferences is not support moveIn")
        } else {
            PersistenceResult.create(PersistenceException("SharedPreferences is not support moveIn"))
        }
    }
}
