/*
 * Wraps an org.json JSONObject for lenient reads that fall back to a default when a key is missing
 * or null. Instances come only from Factory: parse builds one from text and wrap reuses an
 * existing object. getPathValue walks dotted paths and hands the final read to the typed getters.
 */
package com.netease.cloudmusic.core.json.wrapper

import com.netease.cloudmusic.core.json.FeatureFlags
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Json包装类。用于包装属性的值读取。此类实例不能主动构造，须走JsonWrapper的工厂类。
 */
class JsonWrapper private constructor(private val json: JSONObject) {
    private val childObjects = mutableMapOf<JSONObject, JsonWrapper>()
    private val childArrays = mutableMapOf<JSONArray, JsonWrapper>()

    /**
     * 根据json树路径上的枝干，读取最终的值。
     *
     *
     * @param path 取值路径，采用“.”分隔多个域名。如：*Data.<b>DetailInfo.PkgID</b>*。
     * @param cls 取值类型对应的类信息，用于多类分支判断取值类型。
     * @param default 默认值。
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getPathValue(path: String, cls: Class<T>, default: T?): T? {
        // Every segment but the last is trimmed and must name a nested JSONObject. A missing key
        // or non-object value returns default, so "Data.Info.Id" on {"Data":{"Info":5}} stops at
        // "Info".
        val pathList = path.split('.')
        val lastIndex = pathList.size - 1
        var arg: Any? = default
        var targetObj = json
        for ((index, item) in pathList.withIndex()) {
            if (index == lastIndex) {
                // The last segment is read untrimmed from whichever object the walk reached.
                Factory.wrap(targetObj).run {
                    // A null or mistyped default becomes 0, false or "" here, and the getters
                    // return that for an absent key. So getPathValue("a.b", Int::class.java, null)
                    // on {"a":{}} yields 0, not null. An unsupported cls yields null and returns
                    // default.
                    arg = when (cls) {
                        Int::class.java, java.lang.Integer::class.java -> getInt(item, default as? Int ?: 0)
                        Long::class.java, java.lang.Long::class.java -> getLong(item, default as? Long ?: 0L)
                        Double::class.java, java.lang.Double::class.java ->
                            getDouble(item, default as? Double ?: 0.0)
                        Float::class.java, java.lang.Float::class.java ->
                            getDouble(item, (default as? Float)?.toDouble() ?: 0.0).toFloat()
                        Boolean::class.java, java.lang.Boolean::class.java ->
                            getBoolean(item, default as? Boolean ?: false)
                        String::class.java -> getString(item, default as? String ?: "")
                        else -> null
                    } ?: return default
                }
            } else {
                pathList[index].trim().let { key ->
                    targetObj = targetObj.optJSONObject(key) ?: return default
                }
            }
        }
        return arg as? T
    }

    /**
     * key存在时读取布尔值，否则返回默认值。
     */
    @JvmOverloads
    fun getBoolean(key: String, default: Boolean): Boolean {
        // The org.json opt methods coerce convertible values and return default for anything else.
        // The has check keeps absent keys at default.
        return if (json.has(key)) json.optBoolean(key, default) else default
    }

    /**
     * key存在时读取double值，否则返回默认值。
     */
    @JvmOverloads
    fun getDouble(key: String, default: Double): Double {
        return if (json.has(key)) json.optDouble(key, default) else default
    }

    /**
     * key存在时读取int值，否则返回默认值。
     */
    @JvmOverloads
    fun getInt(key: String, default: Int): Int {
        return if (json.has(key)) json.optInt(key, default) else default
    }

    /**
     * key存在时读取long值，否则返回默认值。
     */
    @JvmOverloads
    fun getLong(key: String, default: Long): Long {
        return if (json.has(key)) json.optLong(key, default) else default
    }

    /**
     * key存在且值非null时读取字符串，否则返回默认值。
     */
    @JvmOverloads
    fun getString(key: String, default: String? = null): String? {
        return if (json.has(key)) {
            // An explicit JSON null counts as missing.
            if (json.isNull(key)) {
                default
            } else {
                // Unless both flags are active, a JSONException from getString is printed and
                // replaced by default.
                if (!FeatureFlags.isPrimaryActive() || !FeatureFlags.isFallbackActive()) {
                    try {
                        json.getString(key)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        default
                    }
                } else {
                    json.getString(key)
                }
            }
        } else {
            default
        }
    }

    override fun toString(): String {
        return json.toString()
    }

    companion object Factory{
        @Suppress("MemberVisibilityCanPrivate")
        @JvmStatic
        fun parse(json: String): JsonWrapper? {
            // JSONObject(String) throws JSONException for malformed or non-object text. That gives
            // null unless both flags are active, in which case it propagates.
            return if (!FeatureFlags.isPrimaryActive() || !FeatureFlags.isFallbackActive()) {
                try {
                    JsonWrapper(JSONObject(json))
                } catch (e: JSONException) {
                    e.printStackTrace()
                    null
                }
            } else {
                JsonWrapper(JSONObject(json))
            }
        }

        @Suppress("MemberVisibilityCanPrivate")
        @JvmStatic
        fun wrap(jsonObject: JSONObject): JsonWrapper {
            // No copy is made, so later changes to jsonObject show up in reads.
            return JsonWrapper(jsonObject)
        }
    }
}
