package com.netease.cloudmusic.utils.prefs

import android.content.SharedPreferences

import com.netease.cloudmusic.utils.CommonPreferenceUtils

/**
 * Subclasses choose the file name and process mode, and every read and write goes through
 * CommonPreferenceUtils with them.
 */
abstract class BasePreferences {

    abstract fun isMultiProcess(): Boolean

    abstract fun getSpFileName(): String

    fun getPreferences(): SharedPreferences = CommonPreferenceUtils.getPreferences(getSpFileName(), isMultiProcess())

    open fun <T> saveValue(key: String, data: T) = putValue(key, data)
    /**
     * Values of unsupported types give an empty edit.
     */
    open fun <T> putValue(key: String, data: T) = createEditor(key, data).apply()

    /**
     * This is open so a subclass can add edits to the editor before it is applied.
     */
    open fun <T> createEditor(key: String, data: T): SharedPreferences.Editor = getPreferences().writePreference(key, data)

    open fun <T> getValue(key: String, valueDefault: T): T =
        getPreferences().readPreference(key, valueDefault)
}
