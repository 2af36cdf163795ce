/*
 * Typed SharedPreferences read and write: the runtime type of the default or value picks the
 * getter or putter. Subclasses supply the file via getPreferences; putValue and getValue pass an
 * empty name for them to map.
 */
package com.netease.cloudmusic.preference

import android.content.SharedPreferences

open class PreferenceHelper {

    open fun getPreferences(file: String): SharedPreferences {
        // Calling through the base class throws, so every use needs a subclass override.
        throw NullPointerException()
    }

    fun <T> putValueInFile(key: String, value: T, file: String) {
        createEditor(key, value, file).apply()
    }

    fun <T> putValue(key: String, value: T) {
        putValueInFile(key, value, "")
    }

    fun <T> getValue(key: String, default: T): T {
        return getValueInFile(key, default, "")
    }

    fun <T> getValueInFile(key: String, default: T, file: String): T {
        val sp = getPreferences(file)
        // Example: getValue("k", 0L) reads with getLong; a type not listed returns default
        // unchanged without reading.
        return when (default) {
            is Int -> sp.getInt(key, default) as T
            is Long -> sp.getLong(key, default) as T
            is Float -> sp.getFloat(key, default) as T
            is Boolean -> sp.getBoolean(key, default) as T
            is String -> sp.getString(key, default) as T
            is MutableSet<*> -> {
                val any = default.iterator().next()
                // Only sets whose first element is a String are read; others throw.
                if (any is String) {
                    sp.getStringSet(key, default as MutableSet<String>) as T
                } else {
                    throw IllegalArgumentException("Wrong value")
                }
            }
            else -> default
        }
    }

    fun <T> createEditor(key: String, value: T, file: String): SharedPreferences.Editor {
        return getPreferences(file).edit().apply {
            // Unlisted value types add nothing, so the write is silently empty.
            when (value) {
                is Int -> putInt(key, value)
                is Long -> putLong(key, value)
                is Float -> putFloat(key, value)
                is Boolean -> putBoolean(key, value)
                is String -> putString(key, value)
                is MutableSet<*> -> {
                    val any = value.firstOrNull()
                    // Empty sets are accepted as String sets; a non-String first element throws.
                    if (value.isEmpty() || (any != null && any is String)) {
                        putStringSet(key, value as MutableSet<String>)
                    } else {
                        throw IllegalArgumentException("Wrong value")
                    }
                }
            }
        }
    }
}
