/*
 * Builds monitoring records and hands them to MonitorImpl under a business name. Each public
 * method registers a RandomSampler for that name if none exists and writes the call's rate onto
 * it. It then fills a map with fixed fields and passes the map to MonitorImpl.log. logError builds
 * a new error map with app and OS details, while logPerf stamps routing fields onto a map the
 * caller supplies.
 */
package com.netease.cloudmusic.monitor.impl

import android.os.Build
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.monitor.sampler.RandomSampler
import com.netease.cloudmusic.utils.AppVersionUtils
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

object MonitorReporter {
    /**
     * Example: time 0 formats as 1970-01-01T08:00:00.000+0800.
     */
    private fun formatTime(time: Long): String {
        val date = Date(time)
        // The '+0800' suffix is literal text, so the formatter is set to GMT+08:00 to match it. A
        // new formatter is built per call because SimpleDateFormat is not thread-safe.
        val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'+0800'", Locale.CHINA)
        sdf.timeZone = TimeZone.getTimeZone("GMT+08:00")
        return sdf.format(date)
    }

    @JvmStatic
    @JvmOverloads
    fun logError(bizName: String, rate: Double, level: String, message: String, vararg tags: Any) {
        // Any Throwable is swallowed, including a failed sampler cast or a failed tag conversion,
        // so a broken error report is dropped without reaching the caller.
        try {
            var sampler = MonitorImpl.getInstance().getSampler(bizName)
            if (sampler == null) {
                sampler = RandomSampler()
                MonitorImpl.getInstance().setSampler(bizName, sampler)
            }
            (sampler as RandomSampler).rate = rate
            val dataMap: HashMap<String, Any> = HashMap<String, Any>().apply {
                put("action", "mobile_monitor")
                put("mspm", "NativeApplication")
                put("appVersion",
                        AppVersionUtils.getVersionName(ApplicationWrapper.getInstance()))
                put("crashTime", formatTime(System.currentTimeMillis()))
                put("osVersion", Build.VERSION.RELEASE)
                put("type", "Active")
                put("category", "Error")
                put("level", level)
                put("message", message)
                // tags are key/value pairs; an odd count is ignored
                if (tags.isNotEmpty()) {
                    if (tags.size % 2 == 0) {
                        val jsonObject = JSONObject()
                        var i = 0
                        // Example: tags a, 1, b, 2 give {"a":1,"b":2}; each key goes through
                        // toString, and a repeated key keeps its last value.
                        while (i < tags.size - 1) {
                            jsonObject.put(tags[i].toString(), tags[i + 1])
                            i += 2
                        }
                        put("tags", jsonObject.toString())
                    }
                }
            }
            MonitorImpl.getInstance().log(bizName, dataMap)
        } catch (e: Throwable) {
        }
    }

    @JvmStatic
    fun logPerf(name: String, mspm: String, dataMap: HashMap<String, Any>, type: String, rate: Double) {
        // Unlike logError, nothing here is caught, so a registered sampler of another type, or a
        // failure inside log, reaches the caller.
        var sampler = MonitorImpl.getInstance().getSampler(name)
        if (sampler == null) {
            sampler = RandomSampler()
            MonitorImpl.getInstance().setSampler(name, sampler)
        }
        (sampler as RandomSampler).rate = rate
        // These writes go into the caller's own map and overwrite any of these four keys it
        // already held.
        dataMap["action"] = "mobile_monitor"
        dataMap["mspm"] = mspm
        dataMap["type"] = type
        dataMap["category"] = "Perf"
        MonitorImpl.getInstance().log(name, dataMap)
    }

    @JvmStatic
    fun logNativePerf(name: String, dataMap: HashMap<String, Any>, type: String, rate: Double) {
        logPerf(name, "NativeApplication", dataMap, type, rate)
    }
}
