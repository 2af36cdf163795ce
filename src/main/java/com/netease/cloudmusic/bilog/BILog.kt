/*
 * Builds one analytics event for an action and passes it to a process-wide logger. A caller gets
 * an instance from the companion factories, may add params, key-value pairs or spm values, then
 * calls doBILog. doBILog fills a fresh JSONObject in a fixed order and sends it. Because later
 * writes replace earlier ones on the same key, the caller's params lambda has the last word.
 * Logger, debug flag and default host are shared companion state set by init.
 */
package com.netease.cloudmusic.bilog

import android.util.Log
import android.view.View
import com.alibaba.fastjson.JSONObject

open class BILog(
    private val action: String,
    private val realtime: Boolean = false
) {
    private var resources: MutableList<BIBaseResource>? = null
    private var params: MutableMap<String, String>? = null
    // Alternating keys and values
    private var keyValues: Array<Any?>? = null
    /**
     * "none" marks these as unset, so putBaseInfo omits them through putNullable.
     */
    private var alg: String = "none"
    private var scm: String = "none"
    private var time: String = "none"
    /**
     * These are lateinit, so reading one before assignment throws
     * UninitializedPropertyAccessException, which is a RuntimeException.
     */
    lateinit var _mspm: String
    lateinit var _mspm2: String

    companion object {
        var logger: BiLogProvider? = null
        var debug = false
        var defaultHost: String = ""

        @JvmOverloads
        fun init(
            logger: BiLogProvider,
            debug: Boolean = false,
            _defaultHost: String = defaultHost
        ) {
            this.logger = logger
            this.defaultHost = _defaultHost
            this.debug = debug
        }

        fun create(action: String): BILog {
            return BILog(action)
        }

        fun click(): BILog {
            return BILog("click")
        }

        fun sysDebug(): BILog {
            return BILog("sysdebug")
        }

        fun impress(): BILog {
            return BILog("impress")
        }

        fun viewEnd(): BILog {
            return BILog("viewend")
        }

        fun viewStart(): BILog {
            return BILog("viewstart")
        }
    }

    open fun putBaseInfo(json: JSONObject) {
        // The sysdebug event carries only mspm. It reads _mspm without an isInitialized check, so
        // an unset value throws, and the exception is rethrown only in debug mode.
        if (action == "sysdebug") {
            try {
                json["mspm"] = _mspm
            } catch (e: RuntimeException) {
                if (debug) {
                    throw e
                }
            }
            return
        }
        putMspm(json)
        json.putNullable("_alg", alg)
        json.putNullable("_scm", scm)
        json.putNullable("_time", time)
    }

    private fun putResources(json: JSONObject) {
        // distinct() relies on BIBaseResource's id-and-type equality, and numbering starts at 1,
        // so the first resource writes "_resource_1_id".
        resources?.distinct()?.forEachIndexed { index, biBaseResource ->
            biBaseResource.putResource(json, index + 1)
        }
    }

    protected fun putKeyValues(json: JSONObject) {
        keyValues?.let {
            // An odd trailing key has no value and is dropped. For example, ["a", 1, "b"] writes
            // only a = "1". Null keys are skipped.
            for (i in it.indices step 2) {
                if (i + 1 >= it.size) break
                val key = it[i]
                val value = it[i + 1]
                if (key != null) {
                    json.putNullable(key.toString(), value?.toString())
                }
            }
        }
    }

    protected fun putParams(json: JSONObject) {
        params?.forEach { (key, value) ->
            json.putNullable(key, value)
        }
    }

    protected open fun putMspm(json: JSONObject) {
        if (this::_mspm.isInitialized) {
            try {
                json["mspm"] = _mspm
            } catch (e: RuntimeException) {
                if (debug) {
                    throw e
                }
            }
        }
        if (this::_mspm2.isInitialized) {
            try {
                json["_mspm2"] = _mspm2
            } catch (e: RuntimeException) {
                if (debug) {
                    throw e
                }
            }
        }
    }

    /**
     * Declared as an extension on T so that, in subclasses, the other lambda receives the subclass
     * type.
     */
    fun <T : BILog> T.doBILogImp(
        view: View?,
        params: (MutableMap<String, Any>.() -> Unit)?,
        other: (T.() -> Unit)?
    ) {
        if (view != null) {
            _mspm2 = view.buildSpm()
        }
        // Runs after the view-derived _mspm2 is set, so other can still replace it.
        other?.invoke(this)
        val json = JSONObject()
        putBaseInfo(json)
        putParams(json)
        putKeyValues(json)
        putResources(json)
        // The params lambda receives the JSONObject itself as its MutableMap and runs last, so its
        // entries override every field written above.
        params?.invoke(json)
        send(json)
    }

    fun doBILog(
        view: View? = null,
        params: (MutableMap<String, Any>.() -> Unit)? = null,
        other: (BILog.() -> Unit)? = null
    ) {
        doBILogImp(view, params, other)
    }

    protected open fun send(json: JSONObject) {
        // A missing logger fails loudly only in debug mode. Otherwise the event is silently
        // dropped by the safe call below.
        if (logger == null && debug) {
            throw RuntimeException("biLogger has not been initialized")
        }
        if (debug) {
            Log.d("BILog", "[$action] ${json.toJSONString()}")
        }
        logger?.onLog(action, json, realtime)
    }

    /**
     * The map is created on first use, and a repeated key replaces the earlier value.
     */
    fun addParam(key: String, value: String) {
        if (params == null) {
            params = HashMap()
        }
        params?.set(key, value)
    }

    /**
     * The array reference itself is stored, so changes made to it before doBILog show up in the
     * event.
     */
    fun setKeyValues(keyValues: Array<Any?>?) {
        this.keyValues = keyValues
    }
}
