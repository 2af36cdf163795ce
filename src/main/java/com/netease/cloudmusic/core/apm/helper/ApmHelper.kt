/*
 * Shared support for the APM helpers. It holds the Application passed to setApplication and opens
 * the core_apm preference store lazily, on the first getPrefs call. It also provides debug
 * logging, error reporting, percentage sampling and copying maps into fastjson objects. Other
 * helpers write state through putBoolean2 and putString2, which both go through getPrefs. logError
 * and reportException behave differently in debuggable builds.
 */
package com.netease.cloudmusic.core.apm.helper

import android.app.Application
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.preference.KeyedSharedPreferences
import java.util.Random

object ApmHelper {

    /** The helper itself, for callers that reach it as ApmHelper.instance. */
    val instance: ApmHelper get() = this

    /**
     * getTypeNames returns this same mutable list rather than a copy, so a change made by any
     * caller is seen by all.
     */
    private val typeNames = arrayListOf("Fluency", "Jank", "PageTime", "MemoryInfo", "ThreadInfo", "BigImage", "MemoryException")

    private var application: Application? = null

    private val random = Random()

    private var prefs: KeyedSharedPreferences? = null

    fun getPrefs(): KeyedSharedPreferences {
        // The store is fetched once and cached. If ApmPreferences returns null, the cast fails
        // instead of a null being stored.
        return prefs ?: (ApmPreferences.getPreferences("core_apm") as KeyedSharedPreferences).also { prefs = it }
    }

    fun getTypeNames(): ArrayList<String> {
        return typeNames
    }

    fun getApplication(): Application? {
        return application
    }

    fun logError(logcat: Any) {
        // Non-debuggable builds drop the message. Each logged line is prefixed with the calling
        // thread's toString.
        if (AppUtils.isDebuggable()) {
            Log.e("APM_Log", Thread.currentThread().toString() + logcat.toString())
        }
    }

    fun reportException(e: RuntimeException?) {
        e ?: return
        if (AppUtils.isDebuggable()) {
            // Debuggable builds rethrow, which aborts the caller. Other builds only print the
            // stack trace and return.
            throw e
        } else {
            e.printStackTrace()
        }
    }

    fun putBoolean2(key: String, value: Boolean) {
        getPrefs().edit().putBoolean(key, value).commit()
    }

    fun putString2(key: String, value: String) {
        getPrefs().edit().putString(key, value).commit()
    }

    fun setApplication(app: Application) {
        application = app
    }

    /**
     * i is a percentage. For example, 25 gives f = 0.25, which returns true when a uniform draw in
     * [0,1) is at most 0.25. Values of 0 or less never sample, and 100 or more always do without
     * drawing.
     */
    fun shouldSample(i: Int): Boolean {
        val f = i * 0.01
        if (f <= 0) {
            return false
        }
        if (f >= 1) {
            return true
        }
        return random.nextDouble() <= f
    }

    private fun isNumber(o: Any): Boolean {
        return o is Byte || o is Short || o is Int ||
                o is Long || o is Double || o is Float
    }

    private fun isString(o: Any): Boolean {
        return o is String
    }

    private fun isBoolean(o: Any): Boolean {
        return o is Boolean
    }

    fun putMapToJson(json: JSONObject, map: Map<String, Any?>, s: String?) {
        if (map.isEmpty()) {
            return
        }
        // Empty keys and null values are skipped. Other value types go to reportException, which
        // in debuggable builds throws and ends the loop part-way.
        for ((k, v) in map) {
            if (TextUtils.isEmpty(k) || v == null) {
                continue
            }
            if (!isString(v) && !isBoolean(v) && !isNumber(v)) {
                reportException(IllegalArgumentException("illegal json value type, $k -> $v of ${v.javaClass}"))
                continue
            }
            if (TextUtils.isEmpty(s)) {
                json.put(k, v)
            } else {
                // A non-empty s is prefixed to each key, so s "mem_" with key "max" is stored as
                // "mem_max".
                json.put(s + k, v)
            }
        }
    }
}
