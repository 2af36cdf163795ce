/*
 * Helpers for building log payloads. The MutableMap helpers write under a fixed key, store "" for
 * null and return the same map so calls can be chained.
 */
package com.netease.cloudmusic.bilog

import android.view.View
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.reportcore.datareport.DataReport

/**
 * Only the "none" marker suppresses the write. Null still produces an empty-string entry.
 */
fun JSONObject.putNullable(key: String, value: String?) {
    if (value.isSet()) put(key, value ?: "")
}

/**
 * Only the exact string "none" counts as unset. Null and empty strings return true.
 */
fun CharSequence?.isSet(): Boolean {
    return "none" != this
}

fun MutableMap<String, Any>.putBIId(id: Any?): MutableMap<String, Any> {
    apply {
        this["s_cid"] = id ?: ""
    }
    return this
}

fun MutableMap<String, Any>.putBIType(type: Any?): MutableMap<String, Any> {
    apply {
        this["s_ctype"] = type ?: ""
    }
    return this
}

fun MutableMap<String, Any>.putBIAlg(calg: Any?): MutableMap<String, Any> {
    apply {
        this["s_calg"] = calg ?: ""
    }
    return this
}

/**
 * Unlike the other helpers, this one lets the caller choose the key. An existing key is
 * overwritten.
 */
fun MutableMap<String, Any>.putBICustomParam(key: String, value: Any?): MutableMap<String, Any> {
    apply {
        this[key] = value ?: ""
    }
    return this
}

fun MutableMap<String, Any>.putBITraceId(id: Any?): MutableMap<String, Any> {
    apply {
        this["s_ctraceid"] = id ?: ""
    }
    return this
}

/**
 * The element chain of the view's nearest reported ancestor, innermost first.
 */
fun View.buildSpm(): String = DataReport.getInstance().getSpm(DataReport.getInstance().resolveView(this))
