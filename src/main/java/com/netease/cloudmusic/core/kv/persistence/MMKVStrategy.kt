/*
 * Stores typed key-value data in MMKV files, keeping each value under its key plus a
 * three-character type tag such as "in_" or "st_". It also delivers change callbacks to listeners
 * in this process and, through a broadcast limited to this package, in other processes. Writes go
 * through putInner or putValue to the encode helpers, and each of them calls notifyChange after
 * writing; reads go through getInner to the decode helpers. Every MMKV instance comes from
 * getMmkv, which caches instances in a shared LRU. Listeners live in a companion map guarded by
 * lock, and each change to that map republishes this process's watched files into a shared
 * ashmem-backed MMKV, which notifyChange reads to decide whether to broadcast.
 */
package com.netease.cloudmusic.core.kv.persistence

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.text.TextUtils
import android.util.Log
import android.util.LruCache
import androidx.annotation.GuardedBy
import androidx.annotation.WorkerThread
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.core.kv.KvSharedPreferences
import com.netease.cloudmusic.core.kv.PersistenceFacade
import com.netease.cloudmusic.core.kv.meta.PersistenceException
import com.netease.cloudmusic.core.kv.meta.PersistenceResult
import com.netease.cloudmusic.core.kv.strategy.PersistenceKeyUtils
import com.netease.cloudmusic.utils.AppUtils
import com.tencent.mmkv.MMKV

/**
 * 基于mmkv的存储策略：键带类型前缀存储，支持多进程模式以及跨进程的变更通知。
 */
class MMKVStrategy(private val mode: Int) : PersistenceStrategy {
    /**
     * Used only when mode is MMKV.MULTI_PROCESS_MODE: getMmkv opens files here, and moveOut checks
     * file validity here, instead of under MMKV's default root.
     */
    private val rootDir = ApplicationWrapper.getInstance().filesDir.absolutePath + "/mmkv_example"
    /**
     * Stands in for an empty fileName only in MULTI_PROCESS_MODE; in other modes an empty name
     * opens MMKV's defaultMMKV instead.
     */
    private val defaultFileName = "example_file_name"

    companion object {
        /**
         * Shared by all instances because it lives in the companion; it guards listenersByFile and
         * the one-time creation of sharedMmkv.
         */
        private val lock = Any()
        @GuardedBy("sLock")
        private val listenersByFile = HashMap<String, MutableList<SpChangeListenerWrapper>>()
        @Volatile
        private var sharedMmkv: MMKV? = null
        /**
         * Shared by all strategy instances and holds up to 32 MMKV handles. The key from
         * composeFileName includes mode, so strategies with different modes never share a handle.
         * Eviction only drops the reference, and the next getMmkv call opens the file again.
         */
        private val mmkvCache = LruCache<String, MMKV>(32)

        /** 判断其他进程是否监听了该文件 */
        private fun scanOtherProcesses(key: String): Boolean {
            // Same key format that updateProcessSet writes, so this process's own entry can be
            // skipped.
            val currentProcessId = ApplicationWrapper.getInstance().process.toString()
            ensureSharedMmkv()
            // Example: entries {"101": {"a"}, "205": {"a", "b"}}, current process "101", key "b":
            // entry 101 is skipped and entry 205 contains "b", so the result is true. If
            // sharedMmkv could not be created, the loop is skipped and no broadcast follows.
            sharedMmkv?.allKeys()?.forEach { processId ->
                if (processId != currentProcessId) {
                    val fileNames: Set<String>? = sharedMmkv?.decodeStringSet(processId)
                    if (fileNames?.contains(key) == true) {
                        return true
                    }
                }
            }
            return false
        }

        private fun ensureSharedMmkv() {
            // Failures are only printed; sharedMmkv stays null and creation is tried again on the
            // next call.
            try {
                // Double-checked: the unlocked read skips the lock once the instance exists, and
                // the locked re-check stops two threads from both creating it.
                if (sharedMmkv == null) {
                    synchronized(lock) {
                        if (sharedMmkv == null) {
                            sharedMmkv = MMKV.mmkvWithAshmemID(
                                ApplicationWrapper.getInstance(), "register_listener_file_name_mmkv_id", 307200, MMKV.MULTI_PROCESS_MODE, null
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Example: ("prefs", true, 2) gives "prefs_mp_2" and ("prefs", false, 2) gives "prefs_2",
         * so the two process modes of one file get separate cache slots.
         */
        private fun composeFileName(fileName: String, supportMp: Boolean, mode: Int) =
            if (supportMp) "${fileName}_mp_$mode" else "${fileName}_$mode"

        /** 将当前进程中存在多进程监听的文件名写入共享的 mmkv */
        private fun updateProcessSet() {
            // Rebuilt from the whole map on each call, so files whose multi-process listeners are
            // gone drop out. Callers hold lock while this iterates listenersByFile.
            val result = mutableSetOf<String>()
            listenersByFile.forEach { (fileName, list) ->
                list.forEach {
                    if (it.isMultiProcess) {
                        // once the file has at least one listener in any process, the whole file should be watched.
                        result.add(fileName)
                        // Since result is a set, adding the same file name more than once still
                        // leaves a single entry.
                        return@forEach
                    }
                }
            }
            ensureSharedMmkv()
            // Overwrites this process's entry. An empty set is still written, so other processes
            // then find no match in scanOtherProcesses and stop broadcasting to it.
            sharedMmkv?.encode(ApplicationWrapper.getInstance().process.toString(), result)
        }
    }

    /**
     * Per instance and created at most once by registerReceiver2. Each receiver feeds this
     * instance's notifyChange, which reads the shared listener map.
     */
    private var changeReceiver: BroadcastReceiver? = null

    /**
     * By default this accepts every strategy.
     */
    override var filter: (PersistenceStrategy) -> Boolean = { true }

    /**
     * The key must already carry its type prefix. getInner passes a tagged key, and moveOut passes
     * the raw stored key.
     */
    fun decodeBytes2(
        key: String,
        fileName: String,
        isMultiProcess: Boolean,
        bytes: ByteArray?
    ): ByteArray? {
        return getMmkv(fileName, isMultiProcess).decodeBytes(key, bytes)
    }

    /**
     * 按值的类型前缀判断条目是否存在
     */
    private fun <T> hasEntry(key: String, fileName: String, value: T, isMultiProcess: Boolean): Boolean {
        // Checks only the single key that prefixKeyByType builds from value. moveIn uses it to
        // skip entries that already exist.
        return getMmkv(fileName, isMultiProcess).containsKey(prefixKeyByType(key, value))
    }

    /** 按 typeTag 前缀判断条目是否存在 */
    private fun hasEntryWithTag(key: String, fileName: String, typeTag: String, isMultiProcess: Boolean): Boolean {
        // Backs containsWithType, so only a value stored under this exact tag counts.
        return getMmkv(fileName, isMultiProcess).containsKey(prefixKeyWithTag(key, typeTag))
    }

    /**
     * An unknown typeTag or an MMKV error is rethrown on debuggable builds; otherwise the result
     * carries defaultValue and the exception. When nothing is stored, numeric and boolean tags
     * fall back to their zero or false default even if defaultValue is null. For example,
     * read("count", "f", false, null, "in_") gives 0.
     */
    override fun <T> read(key: String, fileName: String, isMultiProcess: Boolean, defaultValue: T, typeTag: String): PersistenceResult<T> {
        return try {
            val value = getInner(defaultValue, key, typeTag, fileName, isMultiProcess)
            PersistenceResult.Companion.create(value as T)
        } catch (e: Exception) {
            if (AppUtils.isDebuggable()) {
                // 调试期直接抛出异常
                throw e
            }
            PersistenceResult.Companion.create(defaultValue, e)
        }
    }

    /**
     * Follows exactly the same path as read, including the rethrow on debuggable builds.
     */
    override fun <T> readWithFallback(key: String, fileName: String, isMultiProcess: Boolean, defaultValue: T, typeTag: String): PersistenceResult<T> {
        return try {
            val value = getInner(defaultValue, key, typeTag, fileName, isMultiProcess)
            PersistenceResult.Companion.create(value as T)
        } catch (e: Exception) {
            if (AppUtils.isDebuggable()) {
                throw e
            } else {
                PersistenceResult.Companion.create(defaultValue, e)
            }
        }
    }

    /**
     * Passes null keys, so the listener is called for every key changed in the file.
     */
    override fun registerListener(persistencePref: KvSharedPreferences, multiProcess: Boolean, listener: OnSharedPreferenceChangeListener) {
        attachListener(persistencePref, multiProcess, listener, null)
    }

    /**
     * The wrapper is appended, not deduplicated, so registering one listener twice yields two
     * callbacks per change. Exceptions are printed and swallowed, which can leave the receiver
     * registered while the listener is not added.
     */
    override fun attachListener(
        persistencePref: KvSharedPreferences,
        multiProcess: Boolean,
        listener: OnSharedPreferenceChangeListener,
        keys: ArrayList<String>?
    ) {
        try {
            if (multiProcess) {
                // The receiver is set up before the listener enters the map, so a broadcast
                // arriving in between finds no listener and is dropped.
                registerReceiver2()
            }
            synchronized(lock) {
                val listeners =
                    listenersByFile[persistencePref.fileName] ?: ArrayList()
                listeners.add(SpChangeListenerWrapper(listener, persistencePref, multiProcess, keys))
                listenersByFile[persistencePref.fileName] = listeners

                // Called inside the lock because it iterates listenersByFile.
                updateProcessSet()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Removes every wrapper in that file whose listener equals the given one, including duplicates
     * from repeated registration.
     */
    override fun unregisterListener(fileName: String, isMultiProcess: Boolean, listener: OnSharedPreferenceChangeListener?) {
        if (listener == null) return
        try {
            synchronized(lock) {
                val list = listenersByFile[fileName]
                list?.let {
                    val iterator: MutableIterator<SpChangeListenerWrapper> = it.iterator()
                    while (iterator.hasNext()) {
                        if (iterator.next().listener == listener) {
                            iterator.remove()
                        }
                    }
                }
                // Dropping empty lists keeps listenersByFile from keeping file names that no
                // longer have listeners.
                if (list != null && list.isEmpty()) {
                    listenersByFile.remove(fileName)
                }
                // Republishes even when nothing was removed, so the shared entry always matches
                // the current map.
                updateProcessSet()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Passes apply=true to putInner. A value whose type does not match typeTag is cast to null and
     * replaced: typeTag "in_" with data "5" stores 0. On non-debuggable builds a failure returns
     * false with the exception; debuggable builds rethrow.
     */
    @Throws(PersistenceException::class)
    override fun <T> put(key: String, fileName: String, isMultiProcess: Boolean, data: T, typeTag: String): PersistenceResult<Boolean> {
        return try {
            val result = PersistenceResult.create(putInner(key, fileName, isMultiProcess, data, true, typeTag))
            result
        } catch (e: Exception) {
            if (AppUtils.isDebuggable()) {
                throw e
            } else {
                return PersistenceResult.Companion.create(false, e)
            }
        }
    }

    /**
     * Differs from put only in passing apply=false down to the encode helpers.
     */
    @Throws(PersistenceException::class)
    override fun <T> update(key: String, fileName: String, isMultiProcess: Boolean, data: T, typeTag: String): PersistenceResult<Boolean> {
        return try {
            PersistenceResult.create(putInner(key, fileName, isMultiProcess, data, false, typeTag))
        } catch (e: Exception) {
            if (AppUtils.isDebuggable()) throw e else PersistenceResult.create(false, e)
        }
    }

    /**
     * Matches only the key under this typeTag; contains2 matches any tag.
     */
    override fun containsWithType(key: String, fileName: String, typeTag: String, isMultiProcess: Boolean): PersistenceResult<Boolean> {
        return try {
            PersistenceResult.create(hasEntryWithTag(key, fileName, typeTag, isMultiProcess))
        } catch (e: Exception) {
            if (AppUtils.isDebuggable()) throw e else PersistenceResult.create(false, e)
        }
    }

    /**
     * Matches a stored key that is the given key plus exactly three leading characters. Example:
     * key "vol" matches "in_vol" (6 = 3 + 3) but not "in_xvol" (7). This scans every key in the
     * file. Empty key or file name returns false before any file is opened.
     */
    override fun contains2(key: String, fileName: String, isMultiProcess: Boolean): Boolean {
        if (key.isEmpty() || fileName.isEmpty()) {
            return false
        }
        val mmkv = getMmkv(fileName, isMultiProcess)
        mmkv.allKeys()?.let {
            for (mapKey in it) {
                if (mapKey.endsWith(key) && mapKey.length == key.length + 3) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Removes every typed variant of the key: "in_vol" and "st_vol" both go, with one notification
     * for each removed key.
     */
    override fun remove2(fileName: String, key: String, isMultiProcess: Boolean) {
        if (key.isEmpty() || fileName.isEmpty()) {
            return
        }
        val mmkv = getMmkv(fileName, isMultiProcess)
        mmkv.allKeys()?.let {
            for (mapKey in it) {
                if (mapKey.endsWith(key) && mapKey.length == key.length + 3) {
                    mmkv.removeValueForKey(mapKey)
                    // Passes the prefixed key, which notifyChange strips. The true flag makes this
                    // count as a local change, so every listener is considered and a broadcast may
                    // follow.
                    notifyChange(fileName, mapKey, true)
                }
            }
        }
    }

    /**
     * Exports all entries as a map keyed by the unprefixed key, with each value decoded by its
     * prefix. Per-key errors and an invalid file are gathered into one message. The map is still
     * returned with the exception on non-debuggable builds, and debuggable builds throw.
     */
    override fun moveOut(fileName: String, isMultiProcess: Boolean): PersistenceResult<Map<String, *>> {
        val map = HashMap<String, Any?>()
        val result = StringBuilder()
        // An invalid file is only noted; reading goes on with whatever getMmkv opens.
        if (!(if (mode == MMKV.MULTI_PROCESS_MODE) MMKV.isFileValid(fileName, rootDir) else MMKV.isFileValid(fileName))) {
            result.append("MMKVStrategy:setAll: file is invalid:fileName:$fileName,isMultiProcess:$isMultiProcess")
        }
        val mmkv = getMmkv(fileName, isMultiProcess)
        // 第一步，获取所有的key，然后遍历同步
        val allKeys = mmkv.allKeys()
        allKeys?.let {
            for (keyPrefix in it) {
                try {
                    // The full stored key, prefix included, is passed to the decoders, so they
                    // read the exact entry.
                    val any: Any? = when {
                        keyPrefix.startsWith("bo_") -> {
                            decodeBool2(keyPrefix, fileName, isMultiProcess, false)
                        }
                        keyPrefix.startsWith("in_") -> {
                            decodeInt2(keyPrefix, fileName, isMultiProcess, 0)
                        }
                        keyPrefix.startsWith("fl_") -> {
                            decodeFloat2(keyPrefix, fileName, isMultiProcess, 0.0f)
                        }
                        keyPrefix.startsWith("do_") -> {
                            decodeDouble2(keyPrefix, fileName, isMultiProcess, 0.0)
                        }
                        keyPrefix.startsWith("lo_") -> {
                            decodeLong2(keyPrefix, fileName, isMultiProcess, 0L)
                        }
                        keyPrefix.startsWith("ba_") -> {
                            decodeBytes2(keyPrefix, fileName, isMultiProcess, ByteArray(0))
                        }
                        keyPrefix.startsWith("st_") -> {
                            decodeString2(keyPrefix, fileName, isMultiProcess, "")
                        }
                        keyPrefix.startsWith("ss_") -> {
                            decodeStringSet2(keyPrefix, fileName, isMultiProcess, setOf())
                        }
                        else -> {
                            // Caught just below, so an unknown prefix records a message and the
                            // loop continues with the next key.
                            throw PersistenceException(javaClass.toString() + "-moveOut key:$" + keyPrefix + "$ of fileName:$" + fileName + "$ unknown prefix")
                        }
                    }
                    // A null string or set is left out, and containsKey filters out a default
                    // returned for a key removed after allKeys was read.
                    if (any != null && mmkv.containsKey(keyPrefix)) {
                        // "in_vol" becomes "vol". If one name is stored under two tags, the later
                        // one in allKeys order overwrites the earlier in the map.
                        val key = keyPrefix.substring(3, keyPrefix.length)
                        map[key] = any
                    }
                } catch (e: Exception) {
                    result.append(e.message + "\n")
                }
            }
        }
        // Any message at all, even only the invalid-file note, turns the result into an error
        // result.
        return if (result.isNotEmpty()) {
            val persistenceException = PersistenceException(result.toString())
            if (AppUtils.isDebuggable()) {
                throw persistenceException
            } else {
                PersistenceResult.Companion.create(map, persistenceException)
            }
        } else {
            PersistenceResult.Companion.create(map)
        }
    }

    /**
     * An empty map returns false with an exception and never throws, even on debuggable builds.
     * Each entry's tag comes from its value's runtime type through putValue. Only thrown
     * exceptions count as failures, so a null value, which putValue skips and answers false, still
     * allows a true result.
     */
    @WorkerThread
    override fun moveIn(fileName: String, data: Map<String, *>, isMultiProcess: Boolean): PersistenceResult<Boolean> {
        if (data.isEmpty()) {
            val persistenceException =
                PersistenceException("MMKVStrategy:setAll:transfer data is null or empty:fileName:$fileName,data:$data,isMultiProcess:$isMultiProcess")
            return PersistenceResult.Companion.create(false, persistenceException)
        }
        val result = StringBuilder()
        PersistenceFacade.tagValue
        val content =
            "MMKVStrategy:moveIn:fileName=$fileName,data=$data,isMultiProcess=$isMultiProcess"
        data.entries.forEach {
            try {
                // Existing data under the same typed key is kept, so importing never overwrites.
                if (hasEntry(it.key, fileName, it.value, isMultiProcess)) {
                    // 存在数据，则不进行设置，避免覆盖
                    return@forEach
                }
                // Each write runs notifyChange, so listeners get one callback per imported key.
                putValue(it.key, fileName, isMultiProcess, true, it.value)
            } catch (e: Exception) {
                result.append(e.message + "\n")
            }
        }

        return (if (result.isNotEmpty()) {
            val persistenceException = PersistenceException(result.toString())
            if (AppUtils.isDebuggable()) {
                throw persistenceException
            } else {
                PersistenceResult.Companion.create(false, persistenceException)
            }
        } else {
            PersistenceResult.Companion.create(true)
        })
    }

    /**
     * 按值的实际类型加上类型前缀后写入
     */
    @Suppress("UNCHECKED_CAST")
    private fun putValue(key: String, fileName: String, isMultiProcess: Boolean, apply: Boolean, value: Any?): Boolean {
        // An empty key or a null value writes nothing and returns false. The branches are checked
        // in order, and unsupported types such as List throw PersistenceException.
        return if (key.isNotEmpty() && value != null) {
            when (value) {
                is Boolean -> {
                    encodeBoolean(prefixKeyByType(key, value), fileName, isMultiProcess, value, apply)
                }
                is Int -> {
                    encodeInt(prefixKeyByType(key, value), fileName, isMultiProcess, value, apply)
                }
                is Float -> {
                    encodeFloat(prefixKeyByType(key, value), fileName, isMultiProcess, value, apply)
                }
                is Double -> {
                    encodeDouble(prefixKeyByType(key, value), fileName, isMultiProcess, value, apply)
                }
                is Long -> {
                    encodeLong(prefixKeyByType(key, value), fileName, isMultiProcess, value, apply)
                }
                is ByteArray -> {
                    encodeBytes(prefixKeyByType(key, value), fileName, isMultiProcess, value, apply)
                }
                is String -> {
                    encodeString(prefixKeyByType(key, value), fileName, isMultiProcess, value, apply)
                }
                is Set<*> -> {
                    val keys = prefixKeyByType(key, value)
                    // The unchecked cast does not check the elements; the set is passed through
                    // filterStringSet before encoding.
                    val data = PersistenceKeyUtils.filterStringSet(value as Set<String>?)
                    encodeStringSet(keys, fileName, isMultiProcess, data, apply)
                }
                else -> {
                    throw PersistenceException(MMKVStrategy::class.java.name + "-putInner: key:$" + key + "$ map of type: not support!")
                }
            }
        } else {
            false
        }
    }

    /**
     * 按 typeTag 读取对应前缀的值
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> getInner(defaultValue: T?, key: String, typeTag: String, fileName: String, isMultiProcess: Boolean): T? {
        // Tags with nullable types (bytes, set, string) keep a null default as null; the numeric
        // and boolean branches replace a missing or mistyped default with zero or false.
        val tagKey = prefixKeyWithTag(key, typeTag)
        // Any typeTag outside these eight throws, and read turns that into a default result or a
        // rethrow.
        return when (typeTag) {
            "ba_" -> {
                val defaultTemp = defaultValue as? ByteArray
                decodeBytes2(tagKey, fileName, isMultiProcess, defaultTemp) as? T
            }
            "bo_" -> {
                val defaultTemp = defaultValue as? Boolean ?: false
                decodeBool2(tagKey, fileName, isMultiProcess, defaultTemp) as? T
            }
            "do_" -> {
                val defaultTemp = defaultValue as? Double ?: 0.0
                decodeDouble2(tagKey, fileName, isMultiProcess, defaultTemp) as? T
            }
            "fl_" -> {
                val defaultTemp = defaultValue as? Float ?: 0f
                decodeFloat2(tagKey, fileName, isMultiProcess, defaultTemp) as? T
            }
            "in_" -> {
                val defaultTemp = defaultValue as? Int ?: 0
                decodeInt2(tagKey, fileName, isMultiProcess, defaultTemp) as? T
            }
            "lo_" -> {
                val defaultTemp = defaultValue as? Long ?: 0L
                decodeLong2(tagKey, fileName, isMultiProcess, defaultTemp) as? T
            }
            "ss_" -> {
                val defaultTemp = defaultValue as? Set<String>
                decodeStringSet2(tagKey, fileName, isMultiProcess, defaultTemp) as? T
            }
            "st_" -> {
                val defaultTemp = defaultValue as? String
                decodeString2(tagKey, fileName, isMultiProcess, defaultTemp) as? T
            }
            else -> {
                throw PersistenceException(MMKVStrategy::class.java.name + "-putInner: key:$" + key + "$ map of type: not support!")
            }
        }
    }

    /**
     * The key is expected to carry its three-character prefix, which substring(3) strips. A key
     * shorter than three characters throws, the outer catch swallows it, and nothing is
     * dispatched. clear2 passes a null key, which reaches every listener as null.
     */
    private fun notifyChange(fileName: String, key: String?, isMultiProcess: Boolean) {
        try {
            if (TextUtils.isEmpty(fileName)) return
            val cleanKey = key?.substring(3)
            val targets = ArrayList<SpChangeListenerWrapper>()
            // The copy is taken under the lock, and callbacks run outside it on the caller's
            // thread, so a callback can register or unregister listeners without blocking.
            synchronized(lock) {
                // Copy listeners for a given sharedPreferences instance to prevent race conditions at dispatch time
                listenersByFile[fileName]?.let { targets.addAll(it) }
            }
            for (listener in targets) {
                // Here isMultiProcess means the change was made in this process (true) or arrived
                // from another process by broadcast (false). Local changes reach every listener;
                // broadcast changes reach only multi-process listeners.
                if (!isMultiProcess && !listener.isMultiProcess) {
                    continue
                }
                // A listener with a non-empty keys list gets only matching keys. Example: keys
                // ["vol"] with change "in_vol" gives cleanKey "vol", which is delivered; "st_name"
                // is skipped. A null key bypasses the filter.
                if (listener.keys != null
                    && listener.keys!!.isNotEmpty()
                    && !cleanKey.isNullOrEmpty()
                ) {
                    if (listener.keys!!.contains(cleanKey)) {
                        listener.listener.onSharedPreferenceChanged(
                            listener.preference,
                            cleanKey
                        )
                    }
                } else {
                    listener.listener.onSharedPreferenceChanged(listener.preference, cleanKey)
                }
            }

            // Broadcasts only for local changes, and only when another process has published this
            // file name. The receiving side calls back with false, so a broadcast is never sent on
            // again.
            if (isMultiProcess && scanOtherProcesses(fileName)) {
                val intent = Intent("com.netease.cloudmusic.persistence.PREFERENCES_CHANGE")
                // Limits delivery to receivers in this app's own package.
                intent.setPackage(ApplicationWrapper.getInstance().packageName)
                intent.putExtra("name", fileName)
                intent.putExtra("key", key)
                // Lets the receiving side drop broadcasts that came from its own process.
                intent.putExtra("process_id", ApplicationWrapper.getInstance().process.toString())
                try {
                    ApplicationWrapper.getInstance().sendBroadcast(intent)
                } catch (e: RuntimeException) {
                    val message = "send notifyFileDataChanged broadcast failed, e = " + e.message
                    // A failed send is only logged; local listeners have already been called.
                    Log.e("MMKVStrategy", message, e)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Synchronized on this instance, so concurrent attachListener calls create and register one
     * receiver per instance.
     */
    @Synchronized
    private fun registerReceiver2() {
        if (changeReceiver == null) {
            changeReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    val processId = intent?.getStringExtra("process_id")
                    val currentProcessId = ApplicationWrapper.getInstance().process.toString()
                    // Local listeners were already called directly by the sending notifyChange, so
                    // this process's own broadcast is ignored.
                    if (processId == currentProcessId) {
                        return
                    }
                    val name = intent?.getStringExtra("name")
                    if (!TextUtils.isEmpty(name)) {
                        val key = intent?.getStringExtra("key")
                        // The key is still prefixed and gets stripped again in notifyChange.
                        // Passing false limits delivery to multi-process listeners and prevents a
                        // rebroadcast.
                        notifyChange(name!!, key, false)
                    }
                }

            }
            // Registered on the application object, so it is not tied to any single component.
            ApplicationWrapper.getInstance().registerReceiver(
                changeReceiver,
                IntentFilter("com.netease.cloudmusic.persistence.PREFERENCES_CHANGE")
            )
        }
    }

    /**
     * 按文件名与进程模式获取 mmkv 实例，并缓存
     * fileName 文件名称，为空时使用默认文件
     * isMultiProcess 是否进行多进程模式
     */
    private fun getMmkv(fileName: String, isMultiProcess: Boolean): MMKV {
        val cacheKey = composeFileName(fileName, isMultiProcess, mode)
        // A cache hit skips opening the file.
        mmkvCache.get(cacheKey)?.let { return it }

        // In MULTI_PROCESS_MODE, files live under rootDir and an empty name means defaultFileName.
        // In any other mode, files use MMKV's default location and an empty name opens
        // defaultMMKV.
        val result = if (mode == MMKV.MULTI_PROCESS_MODE) {
            when {
                isMultiProcess && fileName.isNotEmpty() -> {
                    MMKV.mmkvWithID(fileName, MMKV.MULTI_PROCESS_MODE, null, rootDir)
                }
                !isMultiProcess && fileName.isNotEmpty() -> {
                    MMKV.mmkvWithID(fileName, rootDir)
                }
                isMultiProcess && fileName.isEmpty() -> {
                    MMKV.mmkvWithID(
                        defaultFileName, MMKV.MULTI_PROCESS_MODE, null,
                        rootDir
                    )
                }
                !isMultiProcess && fileName.isEmpty() -> {
                    MMKV.mmkvWithID(defaultFileName, rootDir)
                }
                else -> MMKV.mmkvWithID(defaultFileName, rootDir)
            }
        } else {
            when {
                isMultiProcess && fileName.isNotEmpty() -> {
                    MMKV.mmkvWithID(fileName, MMKV.MULTI_PROCESS_MODE)
                }
                !isMultiProcess && fileName.isNotEmpty() -> {
                    MMKV.mmkvWithID(fileName)
                }
                isMultiProcess && fileName.isEmpty() -> {
                    MMKV.defaultMMKV(MMKV.MULTI_PROCESS_MODE, null)
                }
                !isMultiProcess && fileName.isEmpty() -> {
                    MMKV.defaultMMKV()
                }
                else -> MMKV.defaultMMKV()
            }
        }
        mmkvCache.put(cacheKey, result)
        return result
    }


    override fun clear2(fileName: String, isMultiProcess: Boolean) {
        // Wipes every entry in the file, whatever its type tag.
        val mmkv = getMmkv(fileName, isMultiProcess)
        mmkv.clearAll()
        // A null key reaches every listener on the file with a null key, even listeners filtered
        // by keys, and the broadcast for other processes carries no key.
        notifyChange(fileName, null, true)
    }

    fun decodeDouble2(
        key: String,
        fileName: String,
        isMultiProcess: Boolean,
        defaultValue: Double
    ): Double {
        // The key must already carry the "do_" prefix; the default comes back when nothing is
        // stored.
        return getMmkv(fileName, isMultiProcess).decodeDouble(key, defaultValue)
    }

    fun decodeFloat2(
        key: String,
        fileName: String,
        isMultiProcess: Boolean,
        defaultValue: Float
    ): Float {
        return getMmkv(fileName, isMultiProcess).decodeFloat(key, defaultValue)
    }

    fun decodeStringSet2(
        key: String,
        fileName: String,
        isMultiProcess: Boolean,
        defaultValue: Set<String>?
    ): Set<String>? {
        // The key must carry the "ss_" prefix.
        val result = getMmkv(fileName, isMultiProcess).decodeStringSet(key, defaultValue)
        // Falls back to defaultValue whenever MMKV yields null, not only when the key is missing.
        return result ?: defaultValue
    }

    fun decodeLong2(
        key: String,
        fileName: String,
        isMultiProcess: Boolean,
        defaultValue: Long
    ): Long {
        return getMmkv(fileName, isMultiProcess).decodeLong(key, defaultValue)
    }

    fun decodeInt2(
        key: String,
        fileName: String,
        isMultiProcess: Boolean,
        defaultValue: Int
    ): Int {
        // Used by getInner with "in_" keys and by moveOut with stored keys.
        return getMmkv(fileName, isMultiProcess).decodeInt(key, defaultValue)
    }

    fun decodeBool2(
        key: String,
        fileName: String,
        isMultiProcess: Boolean,
        defaultValue: Boolean
    ): Boolean {
        return getMmkv(fileName, isMultiProcess).decodeBool(key, defaultValue)
    }

    fun decodeString2(
        key: String,
        fileName: String,
        isMultiProcess: Boolean,
        defaultValue: String?
    ): String? {
        // May return null when defaultValue is null and nothing is stored.
        return getMmkv(fileName, isMultiProcess).decodeString(key, defaultValue)
    }


    fun encodeBoolean(
        key: String,
        fileName: String,
        isMultiProcess: Boolean,
        value: Boolean,
        commit: Boolean
    ): Boolean {
        // The key passed in already carries its type prefix; this helper adds none.
        val result = getMmkv(fileName, isMultiProcess).encode(key, value)
        // Listeners are notified even if encode returned false, and synchronously, so they run
        // before this method returns.
        notifyChange(fileName, key, true)
        return result
    }

    fun encodeBytes(
        key: String,
        fileName: String,
        isMultiProcess: Boolean,
        value: ByteArray?,
        commit: Boolean
    ): Boolean {
        // A null value is passed straight to MMKV's encode; this helper adds no null check.
        val result = getMmkv(fileName, isMultiProcess).encode(key, value)
        notifyChange(fileName, key, true)
        return result
    }

    fun encodeDouble(
        key: String,
        fileName: String,
        isMultiProcess: Boolean,
        value: Double,
        commit: Boolean
    ): Boolean {
        val result = getMmkv(fileName, isMultiProcess).encode(key, value)
        notifyChange(fileName, key, true)
        return result
    }

    fun encodeFloat(
        key: String,
        fileName: String,
        isMultiProcess: Boolean,
        value: Float,
        commit: Boolean
    ): Boolean {
        val result = getMmkv(fileName, isMultiProcess).encode(key, value)
        notifyChange(fileName, key, true)
        return result
    }

    fun encodeInt(
        key: String,
        fileName: String,
        isMultiProcess: Boolean,
        value: Int,
        commit: Boolean
    ): Boolean {
        val result = getMmkv(fileName, isMultiProcess).encode(key, value)
        notifyChange(fileName, key, true)
        return result
    }

    fun encodeLong(
        key: String,
        fileName: String,
        isMultiProcess: Boolean,
        value: Long,
        commit: Boolean
    ): Boolean {
        val result = getMmkv(fileName, isMultiProcess).encode(key, value)
        notifyChange(fileName, key, true)
        return result
    }

    fun encodeString(
        key: String,
        fileName: String,
        isMultiProcess: Boolean,
        value: String?,
        commit: Boolean
    ): Boolean {
        val result = getMmkv(fileName, isMultiProcess).encode(key, value)
        notifyChange(fileName, key, true)
        return result
    }

    fun encodeStringSet(
        key: String,
        fileName: String,
        isMultiProcess: Boolean,
        value: Set<String>?,
        commit: Boolean
    ): Boolean {
        // Callers pass a set that has already been filtered or cast; the elements are not checked
        // here.
        val result = getMmkv(fileName, isMultiProcess).encode(key, value)
        // Same notify-after-write step as the other encode helpers, so every typed write reaches
        // listeners.
        notifyChange(fileName, key, true)
        return result
    }

    /**
     * 按 typeTag 对应的前缀写入。
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(PersistenceException::class)
    private fun <T> putInner(key: String, fileName: String, isMultiProcess: Boolean, data: T, apply: Boolean, typeTag: String): Boolean {
        // The tag decides the branch, and the value is cast to that tag's type: a mismatch turns
        // into null for bytes, set and string, and into zero or false for the other tags.
        val tagKey = prefixKeyWithTag(key, typeTag)
        return when (typeTag) {
            "ba_" -> {
                encodeBytes(tagKey, fileName, isMultiProcess, data as? ByteArray, apply)
            }
            "bo_" -> {
                encodeBoolean(tagKey, fileName, isMultiProcess, data as? Boolean ?: false, apply)
            }
            "do_" -> {
                encodeDouble(tagKey, fileName, isMultiProcess, data as? Double ?: 0.0, apply)
            }
            "fl_" -> {
                encodeFloat(tagKey, fileName, isMultiProcess, data as? Float ?: 0f, apply)
            }
            "in_" -> {
                encodeInt(tagKey, fileName, isMultiProcess, data as? Int ?: 0, apply)
            }
            "lo_" -> {
                encodeLong(tagKey, fileName, isMultiProcess, data as? Long ?: 0L, apply)
            }
            "ss_" -> {
                encodeStringSet(tagKey, fileName, isMultiProcess, data as? Set<String>, apply)
            }
            "st_" -> {
                encodeString(tagKey, fileName, isMultiProcess, data as? String, apply)
            }
            else -> {
                // Any tag outside the eight known ones throws, and put or update turns that into a
                // false result or a rethrow.
                throw PersistenceException(MMKVStrategy::class.java.name + "-putInner: key:$" + key + "$ map of type: not support!")
            }
        }
    }

    /**
     * Equality compares all four fields, but unregisterListener matches on listener alone. A null
     * or empty keys list means every key in the file is delivered.
     */
    data class SpChangeListenerWrapper(
        var listener: OnSharedPreferenceChangeListener,
        var preference: KvSharedPreferences,
        var isMultiProcess: Boolean,
        var keys: List<String>?
    ) : INoProguard

}
