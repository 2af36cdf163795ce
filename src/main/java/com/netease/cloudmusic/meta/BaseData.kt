/*
 * Holds a trace id and Trp rules for data objects; rules come from "type::id::value" strings and
 * are looked up by type and id.
 */
package com.netease.cloudmusic.meta

import org.json.JSONObject

open class BaseData {

    var baseTraceId: String? = null

    var baseTrpList: List<Trp>? = null

    fun getTrp(type: String, id: String) = getTrp(type, id, baseTrpList)

    companion object {
        // The first rule with the given type and an id equal to the argument or "*" wins, so list
        // order decides between wildcard and exact rules; a null list or no match gives null.
        fun getTrp(type: String, id: String, trpList: List<Trp>?): String? {
            trpList ?: return null
            for (trp in trpList) {
                if (type == trp.type && (id == trp.id || trp.id == "*")) {
                    return trp.value
                }
            }
            return null
        }

        fun parseTrp(json: JSONObject): List<Trp> {
            val trpList = mutableListOf<Trp>()
            // In both parse overloads, a missing key or a rule with fewer than three parts ends
            // parsing silently, keeping the rules already added.
            runCatching {
                val rulesJsonArray = json.getJSONObject("trp").getJSONArray("rules")
                (0 until rulesJsonArray.length()).forEach {
                    val rule = rulesJsonArray.getString(it)
                    val tripleList = rule.split("::")
                    trpList.add(Trp(tripleList[0], tripleList[1], tripleList[2]))
                }
            }
            return trpList
        }
        
        fun parseTrp(strList: List<String>): List<Trp> {
            val trpList = mutableListOf<Trp>()
            runCatching {
                strList.forEach {
                    val tripleList = it.split("::")
                    trpList.add(Trp(tripleList[0], tripleList[1], tripleList[2]))
                }
            }
            return trpList
        }
    }
}
