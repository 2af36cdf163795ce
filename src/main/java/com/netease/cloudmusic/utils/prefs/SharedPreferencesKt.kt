package com.netease.cloudmusic.utils.prefs

import android.content.SharedPreferences

/**
 * Reads a value of the default's type; a default of an unsupported type is returned as is.
 */
@Suppress("UNCHECKED_CAST")
fun <T> SharedPreferences.readPreference(key: String, single: T): T {
    // The default's runtime type picks the getter. A null default or an unsupported type is
    // returned without reading. An empty set default is read as a string set, and only the first
    // element is checked.
    return when (single) {
        is Int -> getInt(key, single) as T
        is Boolean -> getBoolean(key, single) as T
        is Float -> getFloat(key, single) as T
        is Long -> getLong(key, single) as T
        is String -> getString(key, single) as T
        is MutableSet<*> -> if ((single as Set<*>).isEmpty() || single.iterator().next() is String) {
            getStringSet(key, single as MutableSet<String>) as T
        } else {
            // SharedPreferences stores only string sets.
            throw IllegalArgumentException("Wrong value")
        }
        else -> single
    }
}

/**
 * Puts the value into a new editor; values of unsupported types are not written.
 */
@Suppress("UNCHECKED_CAST")
fun <T> SharedPreferences.writePreference(key: String, value: T): SharedPreferences.Editor {
    // The editor is returned unapplied. A null or unsupported value leaves it with no changes.
    val result = edit()
    when (value) {
        is Int -> result.putInt(key, value)
        is Boolean -> result.putBoolean(key, value)
        is Float -> result.putFloat(key, value)
        is Long -> result.putLong(key, value)
        is String -> result.putString(key, value)
        is MutableSet<*> -> if ((value as Set<*>).isEmpty() || value.iterator().next() is String) {
            result.putStringSet(key, value as MutableSet<String>)
        } else {
            throw IllegalArgumentException("Wrong value")
        }
    }
    return result
}
