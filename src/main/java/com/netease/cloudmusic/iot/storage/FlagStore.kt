/*
 * Keeps boolean switches as text files named by key under filesDir/localDataClear/config, written
 * by enableFlag from remote custom config and read by getFlag.
 */
package com.netease.cloudmusic.iot.storage

import android.util.Log
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import java.io.File

object FlagStore {
    private val configDir = ApplicationWrapper.getInstance().filesDir.absolutePath + File.separator + "localDataClear" + File.separator + "config"

    @JvmStatic
    fun getFlag(key: String): Boolean = FileStore.readFileByName(configDir, key)?.takeIf {
        // Only the exact text true or false counts, so a missing file, which reads as an empty
        // string, gives false.
        it == "true" || it == "false"
    }?.toBoolean() ?: false

    @JvmStatic
    fun enableFlag(key: String) {
        // The stored value is whatever custom config returns for the key, with true only as the
        // default when the lookup throws.
        getCustomConfigValue(key, true).toString().let {
            FileStore.writeFile(configDir, key, it)
        }
    }

    @JvmStatic
    private fun <T> getCustomConfigValue(key: String, default: T): T {
        return try {
            ServiceFacade.get(ICustomConfig::class.java)
                .getAppCustomConfig("IuRPVVmc3WWul9fT", default, key)
        } catch (e: Throwable) {
            Log.e("FlagStore", "getValue fail is ${Log.getStackTraceString(e)}")
            default
        }
    }
}
