/*
 * Turns a JSON array of experiment records into LibraABTestConfig objects, keyed through
 * toConfigMap, and writes single configs back to JSON under the same keys so the two directions
 * match. The overrides give the base manager its name field "expName" and its package prefix,
 * switch off fh groups, and build the network call that fetches experiment info for a list of
 * names. serializeGroups joins group log strings into a shared buffer. getGroupOf reads the shared
 * configs map and stamps the stored log with the current time.
 */
package com.netease.cloudmusic.abtest2

import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.network.INetworkService
import com.netease.cloudmusic.network.retrofit.ApiResult
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

class LibraExperimentStore :BaseABTestManager<LibraABTestConfig>() {

    companion object {}

    override fun getNameField(): String {
        return "expName"
    }

    override fun allowFhGroups(): Boolean {
        return false
    }

    override fun getPackagePrefix(): String? {
        return "LibraABModel" + super.getPackagePrefix()
    }

    /**
     * A null array gives an empty map. Each non-null element becomes one config, and parsing stops
     * at the first element that is not a JSON object, because getJSONObject throws for it.
     */
    override fun parseConfigArray(array: JSONArray?): ConcurrentHashMap<String, LibraABTestConfig> {
        val configs = ArrayList<LibraABTestConfig>()
        if (null == array) {
            return toConfigMap(configs)
        }
        val length = array.length()
        for (i in 0 until length) {
            val obj = array.getJSONObject(i)
            if (null != obj) {
                val conf = LibraABTestConfig()
                conf.abtestname = obj.optString("expName")
                conf.abtestgroup = obj.optString("expGroupName")
                conf.status = obj.optInt("status")
                val clientConf = LinkedHashMap<String, Any>()
                // The map is attached before it is filled, so a config keeps an empty clientConfig
                // when the JSON has no "clientConfig" object.
                conf.clientConfig = clientConf
                conf.log = obj.optString("log")
                val expInfo = LinkedHashMap<String, String>()
                conf.expInfo = expInfo
                obj.optJSONObject("clientConfig")?.let {
                    val keys = it.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        // optString stores every value as text, so {"n":1} is kept as "1" and a
                        // nested object as its JSON string.
                        val oValue = it.optString(key)
                        clientConf.put(key, oValue)

                    }
                }

                // Same flattening as clientConfig. A missing "expInfo" object leaves the empty map
                // in place.
                obj.optJSONObject("expInfo")?.let {
                    val keys = it.keys()
                    while (keys.hasNext()) {
                        val key = keys.next()
                        val oValue = it.optString(key)
                        expInfo.put(key, oValue)

                    }
                }

                configs.add(conf)
            }

        }
        return toConfigMap(configs)
    }

    override fun serializeGroups(configMap: MutableMap<String, String>, logBuffer: StringBuffer) {
        // Clearing first means the buffer holds only this call's output, never text left from an
        // earlier call.
        if (logBuffer.isNotEmpty()) {
            logBuffer.delete(0, logBuffer.length)
        }
        if (configMap.isEmpty()) {
            return
        }
        val size = configMap.size
        var i = 0
        for (groupLog in configMap.values) {
            logBuffer.append(groupLog)
            // The comma goes only between entries: values "A", "B" and "C" give "A,B,C", with no
            // trailing comma.
            if (++i < size) {
                logBuffer.append(',')
            }
        }
    }

    /**
     * Any JSONException throws away the partly built object, so callers get either a complete
     * object or null.
     */
    override fun configToJson(config: LibraABTestConfig): JSONObject? {
        var conf: JSONObject? = null
        try {
            conf = JSONObject()
            conf.put("expName", config.abtestname)
            conf.put("expGroupName", config.abtestgroup)
            conf.put("status", config.status)
            conf.put("log", config.log)
            if (config.clientConfig != null) {
                val cu = JSONObject()
                for ((key, value) in config.clientConfig) {
                    cu.put(key, value)
                }
                conf.put("clientConfig", cu)
            }
            if (config.expInfo != null) {
                val cu = JSONObject()
                for ((key, value) in config.expInfo) {
                    cu.put(key, value)
                }
                conf.put("expInfo", cu)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            conf = null
        }
        return conf
    }

    // The experiment's log followed by the current time, or null without a log
    override fun getGroupOf(key: String?): String? {
        val sb = StringBuilder()
        // The return inside run leaves getGroupOf itself. A null key, a missing entry or a null
        // log all fall through to null.
        configs.get(key)?.run {
            if (log != null) {
                // For example, a log "g1" becomes "g1#" followed by the millisecond clock, so each
                // call can return a different string.
                return sb.append(log).append('#').append(System.currentTimeMillis()).toString()
            }
        }

        return null
    }

    /**
     * Sends all names as one "expNames" map entry and returns the unexecuted Retrofit Call, which
     * the caller must execute or enqueue.
     */
    override fun requestConfigs(names: String): Call<ApiResult<JSONObject>> {
        return (ServiceFacade.get(INetworkService::class.java) as INetworkService)
                .apiRetrofit
                .create(ABTestApi::class.java)
                .fetchExpInfo(mapOf("expNames" to names))
    }

}
