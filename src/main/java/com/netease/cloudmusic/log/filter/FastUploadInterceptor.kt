/*
 * Marks events for immediate upload when they match rules loaded from remote custom config, and
 * listens for a config-update broadcast to load those rules again. The enable flag defaults to
 * true and is read both at construction and on every filter call, so turning it off later stops
 * matching without removing the receiver. Rules map an action to condition maps. filter returns
 * true on a match and may consume rules marked __once, which changes the shared rules map for
 * later calls.
 */
package com.netease.cloudmusic.log.filter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.core.statistic.StatisticLogFilter
import com.netease.cloudmusic.utils.IotLogger

/**
 * 快速上报拦截器
 * 命中配置规则的日志快速上报
 */
class FastUploadInterceptor : StatisticLogFilter {

    /**
     * This map is filled by loadRules and shrunk by filter when __once rules are consumed, so both
     * the broadcast receiver and filter calls write it.
     */
    private val rules = mutableMapOf<String, MutableList<Rule>>()

    private val configService = ServiceFacade.get<ICustomConfig>(ICustomConfig::class.java)

    inner class Rule {
        val conditions = mutableMapOf<String, String?>()

        override fun toString(): String {
            return conditions.toString()
        }
    }

    init {

        //是否开启快速上报，默认开启
        val enabled =
            configService?.getAppCustomConfig("IuRPVVmc3WWul9fT", true, "log#fastUploadEnabled")
                ?: true
        if (enabled) {
            //开启后，监听配置更新，重新加载规则
            val lastRefreshEventKey =
                "LibraABModel${ApplicationWrapper.getInstance().packageName}ACTION_LIVE_EXPERIMENTS_CONFIG_UPDATE"
            // Any non-null intent triggers loadRules. Because loadRules only fills an empty map, a
            // broadcast changes the rules only after all of them were consumed or none were
            // loaded.
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    if (intent != null) {
                        loadRules()
                    }
                }
            }
            ApplicationWrapper.getInstance()
                .registerReceiver(receiver, IntentFilter(lastRefreshEventKey))
            //初始化加载规则
            if ("t" != "c") {
                loadRules()
            }
        }
    }

    /**
     * Values are cast directly, so an action value that is not a JSONArray, or an item that is not
     * a JSONObject, throws ClassCastException. Field values are kept as getString results.
     */
    private fun loadRules() {
        if (rules.keys.isEmpty()) {
            configService?.getAppCustomConfig<JSONObject?>("IuRPVVmc3WWul9fT", null, "log#fastUploadEvents")
                ?.let {
                    it.keys.forEach { ruleType ->
                        val array = it[ruleType] as JSONArray
                        val list = mutableListOf<Rule>()
                        repeat(array.size) { i ->
                            val obj = array[i] as JSONObject
                            val rule = Rule()
                            obj.keys.forEach { field ->
                                if (field != null) {
                                    rule.conditions[field] = obj.getString(field)
                                }
                            }
                            list.add(rule)
                        }
                        rules[ruleType] = list
                    }
                    IotLogger.recordDebug(
                        "LogUploadImmediately",
                        "快速上报白名单配置是： $rules "
                    )
                }
        }
    }

    override fun filter(action: String, obj: JSONObject?): Boolean {


        //是否开启快速上报，默认开启
        val enabled =
           configService?.getAppCustomConfig("IuRPVVmc3WWul9fT", true, "log#fastUploadEnabled")
                ?: true
        if (enabled) {
            if (action in rules.keys) {
                val list = rules[action]
                // An action listed with an empty rule array is always fast-uploaded, whatever obj
                // contains.
                if (list == null || list.isEmpty()) {
                    IotLogger.recordDebug(
                        "LogUploadImmediately",
                        "核心点位匹配 原始埋点：$obj action: $action"
                    )
                    return true
                } else {
                    for (rule in list.iterator()) {
                        val loggedKeys = obj?.keys
                        var cnt = 0
                        var once = false
                        // The __once key is skipped in the loop below but still counted in the key
                        // size, so cnt starts at 1 to cover it. For example, {__once=1, id=42}
                        // needs only id to match, giving 2 of 2.
                        if (rule.conditions.keys.contains("__once")) {
                            once = true
                            cnt = 1
                        }
                        rule.conditions.keys.forEach { key ->
                            if ("__once" == key) {
                                return@forEach
                            }
                            if (loggedKeys?.contains(key) == true) {
                                if (rule.conditions[key] == obj?.getString(key)) {
                                    cnt++
                                }
                            }
                        }
                        if (cnt == rule.conditions.keys.size) {
                            IotLogger.recordDebug(
                                "LogUploadImmediately",
                                "核心点位匹配 原始埋点：$obj 白名单规则：$rule action: $action"
                            )
                            // A matched once rule is removed, and when its action has no rules
                            // left the action key is dropped too. Later events of that action then
                            // no longer reach the empty-list case above. Returning right after the
                            // removal keeps the loop from advancing.
                            if (once) {
                                list.remove(rule)
                                if (list.isEmpty()) {
                                    rules.remove(action)
                                }
                            }
                            return true
                        }
                    }
                }
            }
        }
        return false
    }

    companion object

}
