package com.netease.cloudmusic.utils

import com.netease.cloudmusic.utils.preference.KeyedSharedPreferences

/**
 * Decides which preference files are served by the key-value store instead of the platform's
 * SharedPreferences. Until a switch is set (from the persisted switch config), no file is.
 */
object FileSwitchManager {

    interface FileSwitch {
        fun hasFile(fileName: String, multiProcess: Boolean): Boolean

        fun openFile(fileName: String, multiProcess: Boolean): KeyedSharedPreferences
    }

    @Volatile
    private var fileSwitch: FileSwitch? = null

    @JvmStatic
    fun setFileSwitch(switch: FileSwitch?) {
        fileSwitch = switch
    }

    fun hasFile(fileName: String, multiProcess: Boolean): Boolean = fileSwitch?.hasFile(fileName, multiProcess) ?: false

    /** Only called for a file that [hasFile] named. */
    fun openFile(fileName: String, multiProcess: Boolean): KeyedSharedPreferences =
        fileSwitch!!.openFile(fileName, multiProcess)
}
