/*
 * Safe-mode task that removes any entry named NormalSafeMode.txt directly inside the application's
 * external cache directory; it does nothing when that directory is null or missing.
 */
package com.netease.cloudmusic.core.safemode.impl

import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.core.safemode.SafeModeTask
import com.netease.cloudmusic.core.safemode.clean.SafeModeFileCleaner

class NormalSafeModeImpl : SafeModeTask {
    override fun execute() {
        val tag = ApplicationWrapper.getInstance().appProcessName() + ";exe TestNormalSafeModeInterceptor "

        val targetFile = "NormalSafeMode.txt"
        val directory = ApplicationWrapper.getInstance().externalCacheDir

        SafeModeFileCleaner.deleteNamed(directory, targetFile)
    }
}
