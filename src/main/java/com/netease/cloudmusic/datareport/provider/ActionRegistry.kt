/*
 * Maps string keys to PreferenceMigrator instances and runs the one for a key on handle. The first
 * registration for a key wins, and null values or unknown keys return null.
 */
package com.netease.cloudmusic.datareport.provider

import android.content.ContentValues
import android.content.SharedPreferences

import java.util.concurrent.ConcurrentHashMap

object ActionRegistry {

    private val actions: ConcurrentHashMap<String, PreferenceMigrator> = ConcurrentHashMap()

    fun register(key: String, action: PreferenceMigrator) {
        actions.putIfAbsent(key, action)
    }

    fun handle(key: String, sharedPreferences: SharedPreferences, editor: SharedPreferences.Editor, values: ContentValues?) = values?.let { actions[key]?.migratePreferences(sharedPreferences, editor, it) }
}
