/*
 * Wipes chosen local data at two depths for the safe-mode callbacks in SafeModeHandler.
 * clearAllLocalData removes a fixed set of storage files, directories and preference stores
 * through FileStore. cleanApplicationData hands the app data area to SafeModeFileCleaner and then
 * removes the tinker directory. A missing path or name is skipped, so a repeated call leaves the
 * same result.
 */
package com.netease.cloudmusic.iot.clean

import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.core.safemode.clean.SafeModeFileCleaner
import com.netease.cloudmusic.iot.storage.FileStore
import java.io.File

/**
 * Description: 清理本地数据
 */
object AppDataCleaner {
    /**
     * 精细清除，清除 Preference、File
     */
    @JvmStatic
    fun clearAllLocalData() {
        val time1 = System.currentTimeMillis()

        // Files and directories are removed first, then the preference stores, and the two
        // timestamps split the run into those two phases.
        clearStorageFiles()

        val time2 = System.currentTimeMillis()

        clearPreferences()

        val cost = "clearFileOrDir cost ${time2 - time1},clearCustomConfig cost ${System.currentTimeMillis() - time2}"
    }

    /**
     * 最简洁清除，清除应用数据及 tinker 目录
     */
    @JvmStatic
    fun cleanApplicationData() {
        val time1 = System.currentTimeMillis()

        SafeModeFileCleaner.clearAll(ApplicationWrapper.getInstance())
        // filesDir.parentFile is the app's data directory, so this targets the tinker folder
        // beside files rather than inside it.
        SafeModeFileCleaner.clearDirectory(File(ApplicationWrapper.getInstance().filesDir.parentFile, "tinker"), null)

        val cost = "cleanApplicationData cost ${System.currentTimeMillis() - time1}"

    }

    /**
     * 清理文件目录
     */
    private fun clearStorageFiles() {
        // These names resolve under filesDir/Storage, while the directories below sit directly
        // under filesDir and are removed with their contents.
        val removeFile = mutableListOf<String>(
            "antiSpamDynamicUrlMusicConfig",
            "antiSpamDynamicUrlLiveConfig",
            "lowCommonPopupWindowKey",
            "commonPopupWindowKey",
            "discoveryPageBlockList",
            "enabled_expression_key",
            "unenabled_expression_key",
            "discoveryPageDragonBallLogInfo",
            "scanAutoFilterPaths",
        )
        val removeDir = mutableListOf<String>(
            "bundle",
            "ThrottleConfig",
            "sailfish"
        )

        removeFile.forEach {
            FileStore.deletePath(
                ApplicationWrapper.getInstance().filesDir.absolutePath + File.separator + "Storage" + File.separator + it
            )
        }

        removeDir.forEach {
            FileStore.deletePath(ApplicationWrapper.getInstance().filesDir.absolutePath + File.separator + it)
        }

        FileStore.deletePath(ApplicationWrapper.getInstance().externalCacheDir.toString() + File.separator + "NormalSafeMode.txt")
    }

    /**
     * 清理 Preferences
     */
    private fun clearPreferences() {
        val removeConfig = mutableListOf<String>(
            "com.netease.cloudmusic.core.customconfig.CUSTOMCONFIG",
            "nm_smart_play_file",
            "Account_Sidebar_VipItem"
        )
        // Each name is removed both as a system SharedPreferences file and as the IKV store of the
        // same name.
        removeConfig.forEach {
            FileStore.clearSharedPrefs(it)
        }
    }
}
