/*
 * Decides for each event whether it is intercepted, using whitelist and blacklist rule tables read
 * once from remote custom config when the object is built. Both tables map an action name to a
 * list of MatchRule, and each rule maps a field name to an expected string value. matches checks
 * the whitelist first, so a fully matching whitelist rule returns false before any blacklist rule
 * is looked at. Otherwise a blacklist hit returns true. The tables are not reloaded after
 * construction.
 */
package com.netease.cloudmusic.log.filter

import android.annotation.SuppressLint
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.core.statistic.EventFilter
import com.netease.cloudmusic.utils.IotLogger

@SuppressLint("JSONDecodeError", "CallerNullableWarning")
class BiLogInterceptor : EventFilter {

    @SuppressLint("IllegalNamingError")
    private val tag = "BiLogInterceptor"

    /**
     * Each config value is a JSON object whose keys are action names and whose values are arrays
     * of rule objects.
     */
    private val blacklistConfigKey = "log#cmBiOfflineConfig"
    private val whitelistConfigKey = "log#cmBiOnlineConfig"
    private val blacklist = mutableMapOf<String, MutableList<MatchRule>>()
    private val whitelist = mutableMapOf<String, MutableList<MatchRule>>()

    init {
        // 以下是黑名单配置
        if (blacklist.keys.isEmpty()) {
            // Entries whose value is not a JSONArray are skipped, and an array item that is not a
            // JSONObject becomes a rule with no conditions. Field values are read with getString,
            // so a config value 1 is stored as "1".
            ServiceFacade.get<ICustomConfig>(ICustomConfig::class.java)
                .getAppCustomConfig<JSONObject?>("IuRPVVmc3WWul9fT", null, blacklistConfigKey)?.let {
                    it.keys.forEach { ruleType ->
                        val array = it[ruleType]

                        (array as? JSONArray?)?.let {
                            val list = mutableListOf<MatchRule>()
                            repeat(it.size) { i ->
                                val obj = (it[i] as? JSONObject?) ?: JSONObject()
                                val rule = MatchRule()
                                obj.keys.forEach { field ->
                                    if (field != null) {
                                        rule.conditions[field] = obj.getString(field)
                                    }
                                }
                                list.add(rule)
                            }
                            blacklist[ruleType] = list
                        }
                    }
                    IotLogger.warn(tag, "在线黑名单配置是： $blacklist ")
                }

            // The whitelist is built the same way as the blacklist. Here a rule with no conditions
            // matches every event of its action, since zero matched keys equals zero conditions.
            ServiceFacade.get<ICustomConfig>(ICustomConfig::class.java)
                .getAppCustomConfig<JSONObject?>("IuRPVVmc3WWul9fT", null, whitelistConfigKey)?.let {
                    it.keys.forEach { ruleType ->
                        val array = it[ruleType]

                        (array as? JSONArray?)?.let {
                            val list = mutableListOf<MatchRule>()
                            repeat(it.size) { i ->
                                val obj = (it[i] as? JSONObject?) ?: JSONObject()
                                val rule = MatchRule()
                                obj.keys.forEach { field ->
                                    if (field != null) {
                                        rule.conditions[field] = obj.getString(field)
                                    }
                                }
                                list.add(rule)
                            }
                            whitelist[ruleType] = list
                        }
                    }
                    IotLogger.warn(tag, "在线白名单配置是： $whitelist ")
                }
        }
    }

    inner class MatchRule {
        val conditions = mutableMapOf<String, String?>()

        override fun toString(): String {
            return conditions.toString()
        }
    }

    /**
     * A whitelist rule matches only when every condition key is present in obj and its getString
     * value equals the expected one. For example, rule {page=home, type=click} against event
     * {page=home, type=view} counts 1 of 2, so the event falls through to the blacklist.
     */
    override fun matches(action: String, obj: JSONObject?): Boolean {
        if (action in whitelist.keys) {
            whitelist[action]?.forEach { rule ->
                val loggedKeys = obj?.keys
                var cnt = 0
                rule.conditions.keys.forEach { key ->
                    if (loggedKeys?.contains(key) == true) {
                        if (rule.conditions[key] == obj?.getString(key)) {
                            cnt++
                        }
                    }
                }
                if (cnt == rule.conditions.keys.size) {
                    IotLogger.warn(tag, "全部匹配上了 原始埋点：$obj 白名单规则：$rule action: $action")
                    return false
                }
            }
        }

        // The blacklist is checked in order: an empty rule list blocks the whole action, and a
        // single rule with all=YES does the same. Otherwise one matching key in any rule is
        // enough, unlike the all-keys test of the whitelist.
        if (action in blacklist.keys) {

            if (blacklist[action]?.isNullOrEmpty() == true) {
                IotLogger.warn(tag, "action 命中了配置，拦截掉 action: $action")
                return true
            } else if (blacklist[action]?.size == 1) {
                blacklist[action]?.getOrNull(0)?.conditions?.get("all")?.let {
                    if ("YES" == it) {
                        IotLogger.warn(tag, "action all yes命中了配置，拦截掉 action: $action")
                        return true
                    }
                }
            }

            // With a null obj no key is found, so only the two action-wide cases above can return
            // true here.
            blacklist[action]?.forEach { rule ->
                val loggedKeys = obj?.keys
                rule.conditions.keys.forEach { key ->
                    if (loggedKeys?.contains(key) == true) {
                        if (rule.conditions[key] == obj?.getString(key)) {
                            IotLogger.warn(
                                tag,
                                "key 和 value都匹配上了，key: $key value: ${rule.conditions[key]}"
                            )
                            return true
                        }
                    }
                }
            }
        }
        return false
    }
}
