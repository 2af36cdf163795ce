/*
 * Helpers for typed key-value storage. getDataTypePrefix maps a value's runtime type to a
 * three-letter tag ending in an underscore, and filterStringSet narrows an untyped set to its
 * String elements. Both reject unsupported input only in debuggable builds and fall back quietly
 * otherwise.
 */
package com.netease.cloudmusic.core.kv.strategy

import com.netease.cloudmusic.core.kv.meta.PersistenceException
import com.netease.cloudmusic.utils.AppUtils

/**
 * 工具类
 */
class PersistenceKeyUtils {
    companion object {
        /**
         * A Set of any element type gets "ss_". An unsupported type such as a List throws in
         * debuggable builds but is tagged "st_" otherwise.
         */
        fun <T : Any> getDataTypePrefix(data: T): String {
            return when (data) {
                is Boolean -> "bo_"
                is Int -> "in_"
                is Long -> "lo_"
                is Float -> "fl_"
                is Double -> "do_"
                is ByteArray -> "ba_"
                is String -> "st_"
                is Set<*> -> "ss_"
                else -> {
                    if (AppUtils.isDebuggable()) throw PersistenceException("data type is not support:${data.javaClass}")
                    else "st_"
                }
            }
        }

        /**
         * Always returns a new set, which is empty for null or empty input. Non-String elements,
         * null included, throw in debuggable builds and are dropped otherwise, so {"a", 1} yields
         * {"a"}.
         */
        fun filterStringSet(data: Set<*>?): Set<String> {
            val newSet = HashSet<String>()
            if (null == data || data.isEmpty()) return newSet
            data.forEach {
                when (it) {
                    is String -> newSet.add(it)
                    else -> {
                        if (AppUtils.isDebuggable()) throw IllegalArgumentException("Param mast is Set<String> but contain ${it?.javaClass?.name ?: ""}")
                    }
                }
            }
            return newSet
        }
    }
}
