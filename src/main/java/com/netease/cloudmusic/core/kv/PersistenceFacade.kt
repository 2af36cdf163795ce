/*
 * Gives the app one shared entry point for key-value storage, backed by MMKV and a
 * PersistenceManager engine. init must run first: it keeps the builder, starts MMKV under the
 * app's files directory, registers a handler that passes MMKV corruption events and logs to the
 * builder's reporter, and then sets up the engine with the builder's config. Every read or write
 * builds a logger meta with an operation code, calls the engine, and marks the meta finished or
 * failed with 200. A finally block then hands the meta's report to the reporter. Exceptions are
 * caught and printed, so callers get a fallback instead: an empty map, false, or the default value
 * they passed in.
 */
package com.netease.cloudmusic.core.kv

import android.content.Context
import android.content.SharedPreferences
import com.netease.cloudmusic.core.ikv.SwitchConfig
import com.netease.cloudmusic.core.kv.logger.PersistenceLogger
import com.netease.cloudmusic.core.kv.meta.PersistenceLoggerMeta
import com.netease.cloudmusic.core.kv.persistence.PersistenceManager
import com.netease.cloudmusic.core.kv.reporter.PersistenceReporter
import com.netease.cloudmusic.core.kv.strategy.PersistenceKeyUtils
import com.tencent.mmkv.MMKV
import com.tencent.mmkv.MMKVHandler
import com.tencent.mmkv.MMKVLogLevel
import com.tencent.mmkv.MMKVRecoverStrategic
import nativeload.support.relink.NativeLibraryLoader

object PersistenceFacade {

    private val TAG = "PersistenceFacade"

    /**
     * Read-only public access to the private TAG.
     */
    val tagValue get() = PersistenceFacade.TAG

    /**
     * Set by init and read each time an MMKV handler callback runs, so those callbacks always use
     * the current builder; updateSwitchConfig replaces its config.
     */
    private var builder: PersistenceFacadeBuilder? = null
    /**
     * Null until the end of init, so report calls made before then are skipped by the safe call.
     */
    private var reporter: PersistenceLogger? = null

    fun getLogger(): PersistenceLogger? = reporter

    /**
     * 持久化Manager
     */
    private val engine = PersistenceManager()

    /**
     * 初始化
     * @param builder 构建器
     */
    @JvmStatic
    fun init(context: Context, builder: PersistenceFacadeBuilder) {
        // Stored before MMKV is initialized because the handler registered below reads the
        // reporter through this field.
        this.builder = builder
        // For example, a files directory of /data/x/files gives the MMKV root /data/x/files/mmkv.
        val root = context.filesDir.absolutePath.toString() + "/mmkv"
        // Loads MMKV's native libraries through NativeLibraryLoader with the app context.
        MMKV.initialize(context, root, object : MMKV.LibLoader {
            override fun loadLibrary(libName: String) {
                NativeLibraryLoader.loadLibrary(context, libName)
            }
        })
        MMKV.registerHandler(object : MMKVHandler {
            // The reporter is told first, then OnErrorDiscard tells MMKV to drop the damaged data
            // rather than try to recover it.
            override fun onMMKVCRCCheckFail(mmapID: String?): MMKVRecoverStrategic {
                this@PersistenceFacade.builder?.reporter?.onMMKVCRCCheckFail(mmapID)
                return MMKVRecoverStrategic.OnErrorDiscard
            }

            // Same policy as the CRC failure: report the error, then discard.
            override fun onMMKVFileLengthError(mmapID: String?): MMKVRecoverStrategic {
                this@PersistenceFacade.builder?.reporter?.onMMKVFileLengthError(mmapID)
                return MMKVRecoverStrategic.OnErrorDiscard
            }

            // MMKV redirects its logs only when a reporter exists and isEnabled returns true; with
            // no builder or reporter, the answer is false.
            override fun wantLogRedirecting(): Boolean {
                return this@PersistenceFacade.builder?.reporter?.isEnabled() ?: false
            }

            override fun mmkvLog(
                level: MMKVLogLevel?,
                file: String?,
                line: Int,
                function: String?,
                message: String?
            ) {
                // Passes each MMKV log line to the reporter, using the level's ordinal, or 0 when
                // the level is null.
                this@PersistenceFacade.builder?.reporter?.onStrategySwitch(
                    level?.ordinal ?: 0,
                    file,
                    line,
                    function,
                    message
                )
            }
        })
        // Runs after MMKV is initialized, so the engine starts with storage ready.
        engine.init(builder.config, builder.reporter)
        this.reporter = builder.reporter
        // Also publishes the reporter through the static PersistenceReporter.logger field.
        PersistenceReporter.logger = builder.reporter
    }

    /**
     * 清理文件
     * @param fileName File名称 必填
     * @param persistenceSwitchConfig 存储策略
     * @param isCusDefault 是否使用自定义默认的策略
     */
    @JvmStatic
    fun clearFile(
        fileName: String,
        isCusDefault: Boolean,
        persistenceSwitchConfig: SwitchConfig?
    ) {
        // Operation code 3 marks this meta as a file clear; success closes it with finish code 19.
        val meta = PersistenceLoggerMeta.generateLoggerMetaNotWithData(builder, fileName, isCusDefault, 3)
        try {
            engine.clearFile(fileName, isCusDefault, meta, persistenceSwitchConfig)
            meta?.operateFinishToFinish(19)
        } catch (e: Exception) {
            e.printStackTrace()
            meta?.operateFail(200, e)
        } finally {
            // Runs whether the clear succeeded or failed, so each attempt is reported once.
            reporter?.onWriteComplete(meta?.onReport())
        }
    }

    /**
     * 通过文件获取存储内容
     * @param fileName 文件名称 必填
     * @param isCusDefault 是否使用自定义默认的策略
     * @param persistenceSwitchConfig 存储策略
     * @return 存储内容
     */
    @JvmStatic
    fun getAll(
        fileName: String,
        isCusDefault: Boolean,
        persistenceSwitchConfig: SwitchConfig?
    ): Map<String, *> {
        val meta = PersistenceLoggerMeta.generateLoggerMetaNotWithData(builder, fileName, isCusDefault, 8)
        // Stays empty if the engine throws, so callers never receive null.
        var result: Map<String, *> = mapOf<String, Any?>()
        try {
            result = engine.getAll(meta, fileName, isCusDefault, persistenceSwitchConfig)
            // getAll closes its meta with finish code 35.
            meta?.operateFinishToFinish(35)
        } catch (e: Exception) {
            e.printStackTrace()
            meta?.operateFail(200, e)
        } finally {
            reporter?.onStepComplete(meta?.onReport())
        }
        return result
    }

    /**
     * 移除内容
     * @param fileName 文件名称 必填
     * @param key 移除的内容 必填
     * @param isCusDefault 是否使用默认策略
     * @param persistenceSwitchConfig 存储策略
     */
    @JvmStatic
    @Deprecated(message = "please use removeValueByKeyWithType")
    fun removeValue(
        fileName: String,
        key: String,
        isCusDefault: Boolean,
        persistenceSwitchConfig: SwitchConfig?
    ) {
        // The key is recorded in the meta so that reports identify which entry was removed.
        val meta = PersistenceLoggerMeta.generateLoggerMetaNotWithData(builder, fileName, isCusDefault, 4, key = key)
        try {
            engine.removeValue(fileName, key, isCusDefault, meta, persistenceSwitchConfig)
            meta?.operateFinishToFinish(23)
        } catch (e: Exception) {
            e.printStackTrace()
            meta?.operateFail(200, e)
        } finally {
            reporter?.onOperationStart(meta?.onReport())
        }
    }

    /**
     * 内容是否存在
     * @param fileName 文件名称 必填
     * @param key 键值 必填
     * @param persistenceSwitchConfig 存储策略 必填
     * @param isCusDefault 是否使用默认策略
     * @return true/false 存在/不存在
     */
    @JvmStatic
    @Deprecated(message = "please use containKeyWithType")
    fun containKey(
        key: String,
        fileName: String,
        persistenceSwitchConfig: SwitchConfig?,
        isCusDefault: Boolean
    ): Boolean {
        // Stays false when the engine throws, so a failed lookup reads as "absent".
        var result: Boolean = false
        val meta = PersistenceLoggerMeta.generateLoggerMetaNotWithData(builder, fileName, isCusDefault, 6, key = key)
        try {
            result = engine.containKey(key, fileName, isCusDefault, meta, persistenceSwitchConfig)
            meta?.operateFinishToFinish(31)
        } catch (e: Exception) {
            e.printStackTrace()
            meta?.operateFail(200, e)
        } finally {
            reporter?.onSwitchComplete(meta?.onReport())
        }
        return result
    }

    /**
     * 更改配置
     */
    @JvmStatic
    fun updateSwitchConfig(persistenceSwitchConfig: AbstractKvProvider) {
        // If init has not run, builder is null and only the engine is reinitialized, with a null
        // reporter.
        builder?.config = persistenceSwitchConfig
        engine.init(persistenceSwitchConfig, builder?.reporter)
    }

    /**
     * 获取默认类型值
     * @param fileName 文件名称 必填
     * @param key 获取Key 必填
     * @param value 默认Value 必填
     * @param isCusDefault 是否使用默认策略
     * @param isCodec 是否加密
     * @param persistenceSwitchConfig 存储策略
     * @param T 类型
     * @return result or value
     */
    fun <T> get(
        key: String,
        fileName: String,
        value: T,
        isCusDefault: Boolean,
        isCodec: Boolean,
        persistenceSwitchConfig: SwitchConfig?,
        typeTag: String
    ): T {
        // Operation code 1, together with the default value, type tag and codec flag, so that
        // reports describe the read.
        val meta =
            PersistenceLoggerMeta.generateLoggerMeta(builder, key, fileName, isCusDefault, 1, value, typeTag, isCodec)
        // The default is returned both when the engine throws and when it returns null (through
        // the elvis below).
        var result: T = value
        try {
            result = engine.getValue(
                key,
                fileName,
                value,
                isCodec,
                meta,
                persistenceSwitchConfig,
                typeTag,
                isCusDefault
            ) ?: value
            meta?.operateFinishToFinish(15)
        } catch (e: Exception) {
            e.printStackTrace()
            meta?.operateFail(200, e)
        } finally {
            // Reported in finally, so failed reads are logged too.
            reporter?.onReadComplete(meta?.onReport())
        }
        return result
    }

    /**
     * 设置默认类型值
     * @param key 设置Key 必填
     * @param fileName 文件名称 必填
     * @param data 设置Value 必填
     */
    fun <T : Any> put(
        key: String, fileName: String, data: T
    ) {
        // Shortcut that uses the custom default strategy and no explicit switch config.
        putWithSettings(key, fileName, data, true)
    }

    fun <T : Any> putWithSettings(
        key: String,
        fileName: String,
        data: T,
        isCusDefault: Boolean = true,
        persistenceSwitchConfig: SwitchConfig? = null,
    ) {
        // Encoding is always on here, and the type tag comes from the runtime value through
        // PersistenceKeyUtils.getDataTypePrefix.
        putWithType(
            key,
            fileName,
            data,
            isCusDefault,
            true,
            persistenceSwitchConfig,
            PersistenceKeyUtils.getDataTypePrefix(data)
        )
    }

    /**
     * Lowest-level write: the caller supplies the type tag and codec flag, which must match what
     * later get calls pass so that the stored value can be read back.
     */
    fun <T> putWithType(
        key: String,
        fileName: String,
        value: T,
        isCusDefault: Boolean,
        isCodec: Boolean,
        persistenceSwitchConfig: SwitchConfig?,
        typeTag: String
    ) {
        // Operation code 2 marks a write; success closes the meta with finish code 5.
        val meta =
            PersistenceLoggerMeta.generateLoggerMeta(builder, key, fileName, isCusDefault, 2, value, typeTag, isCodec)
        try {
            engine.putValue(
                key,
                fileName,
                value,
                isCodec,
                meta,
                persistenceSwitchConfig,
                typeTag,
                isCusDefault
            )
            meta?.operateFinishToFinish(5)
        } catch (e: Exception) {

            e.printStackTrace()
            // Write failures are only logged and reported; the caller gets no signal that the
            // write failed.
            meta?.operateFail(200, e)
        } finally {
            reporter?.onFinished(meta?.onReport())
        }
    }

    /**
     * 注册监听
     */
    fun registerFileListener(
        fileName: String,
        persistenceSwitchConfig: SwitchConfig?,
        isCusDefault: Boolean,
        listener: SharedPreferences.OnSharedPreferenceChangeListener?
    ) {
        engine.unregisterListener(
            fileName,
            persistenceSwitchConfig,
            isCusDefault,
            listener
        )
    }

    /**
     * 注册监听
     */
    fun registerPrefListener(
        persistencePref: KvSharedPreferences,
        persistenceSwitchConfig: SwitchConfig?,
        isCusDefault: Boolean,
        listener: SharedPreferences.OnSharedPreferenceChangeListener?
    ) {
        // Registration goes straight to the engine; the listener may be null and is passed through
        // unchanged.
        engine.registerListener(
            persistencePref,
            persistenceSwitchConfig,
            isCusDefault,
            listener
        )
    }


    fun registerPrefListenerWithKeys(
        persistencePref: KvSharedPreferences,
        persistenceSwitchConfig: SwitchConfig?,
        isCusDefault: Boolean,
        listener: SharedPreferences.OnSharedPreferenceChangeListener?,
        keys: ArrayList<String>?
    ) {
        // Like registerPrefListener, but the engine also receives a possibly null key list.
        engine.registerKeysListener(
            persistencePref,
            persistenceSwitchConfig,
            isCusDefault,
            listener,
            keys
        )
    }

    /**
     * Passed to init. config defaults to a new KeyValueStore; reporter defaults to null, which
     * leaves reporting and MMKV log redirection off.
     */
    class PersistenceFacadeBuilder {
        var context: Any? = null
        var config: AbstractKvProvider = KeyValueStore()
        private val serializer: String = "MOSHI"
        var reporter: PersistenceLogger? = null
    }
}
