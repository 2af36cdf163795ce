/*
 * Writes report parameters for one target into DataReport, one call per setter, passing the target
 * through unchanged even when it is null. The fixed-name setters write s_-prefixed keys and turn
 * null into an empty string. setPosition also records a numeric position when given an Int or an
 * integer string. key then value lets callers name a field and fill it in two steps, and apply
 * fills a map inside a lambda before a single putAll.
 */
package com.netease.cloudmusic.bilog.event

import com.netease.cloudmusic.datareport.provider.ViewParamsProvider
import com.netease.cloudmusic.reportcore.datareport.DataReport

class ParamBuilder(private val target: Any?) {

    /**
     * prepareTarget is called before the position is read; s_position is written only when
     * getPosition returns non-null, so a missing position leaves any earlier value in place.
     */
    fun applyPosition(): ParamBuilder {
        DataReport.getInstance().prepareTarget(target)
        val positionValue = DataReport.getInstance().getPosition(target)
        if (positionValue != null) {
            DataReport.getInstance().put(target, "s_position", positionValue)
        }
        return this
    }

    fun setProvider(provider: ViewParamsProvider): ParamBuilder {
        DataReport.getInstance().setProvider(target, provider)
        return this
    }

    /**
     * s_position always gets the raw value, with null stored as "". The numeric position is set
     * for an Int, or for a String that parses: "3" gives 3, while "3a" throws
     * NumberFormatException, which is printed and swallowed. Other types such as Long get only the
     * string param.
     */
    fun setPosition(position: Any?): ParamBuilder {
        DataReport.getInstance().put(target, "s_position", position ?: "")
        when (position) {
            is String -> {
                try {
                    DataReport.getInstance().setPositionValue(target, position.toInt())
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            }
            is Int -> {
                DataReport.getInstance().setPositionValue(target, position)
            }
        }
        return this
    }

    fun setName(name: Any?): ParamBuilder {
        DataReport.getInstance().put(target, "s_name", name ?: "")
        return this
    }

    fun setCid(cid: Any?) : ParamBuilder {
        DataReport.getInstance().put(target, "s_cid", cid ?: "")
        return this
    }

    fun setCtype(ctype: Any?) : ParamBuilder {
        DataReport.getInstance().put(target, "s_ctype", ctype ?: "")
        return this
    }

    fun setTraceId(traceId: Any?) : ParamBuilder {
        DataReport.getInstance().put(target, "s_ctraceid", traceId ?: "")
        return this
    }

    fun setCtrp(ctrp: Any?) : ParamBuilder {
        DataReport.getInstance().put(target, "s_ctrp", ctrp ?: "")
        return this
    }

    fun setCalg(calg: Any?) : ParamBuilder {
        DataReport.getInstance().put(target, "s_calg", calg ?: "")
        return this
    }

    fun setCalgInfo(calgInfo: Any?) : ParamBuilder {
        DataReport.getInstance().put(target, "s_calginfo", calgInfo ?: "")
        return this
    }

    /**
     * key (or param) names the field that the next value fills.
     */
    private var pendingKey: String? = null

    /**
     * Only one key is pending at a time, so calling key twice before value replaces the first.
     */
    fun key(key: String): ParamBuilder {
        pendingKey = key
        return this
    }

    fun param(key: String) = key(key)

    /**
     * Without a pending key the value is dropped. The key is cleared before put, so
     * key("a").value(1).value(2) stores only a=1.
     */
    fun value(value: Any?): ParamBuilder {
        val key = pendingKey ?: return this
        pendingKey = null
        return put(key, value)
    }

    fun position(position: Any?) = setPosition(position)

    fun put(key: String, value: Any?): ParamBuilder {
         DataReport.getInstance().put(target, key, value ?: "")
        return this
    }

    /**
     * Values are non-null here, so no empty-string substitution happens, unlike put.
     */
    fun putAll(map: Map<String, Any>): ParamBuilder {
        DataReport.getInstance().putAll(target, map)
        return this
    }

    /**
     * As a member, this wins over Kotlin's apply scope function on ParamBuilder. The block fills a
     * fresh map that goes to DataReport in one putAll.
     */
    inline fun apply(block: MutableMap<String, Any>.() -> Unit): ParamBuilder {
        val extra = mutableMapOf<String, Any>()
        block(extra)
        return putAll(extra)
    }

    companion object
}
