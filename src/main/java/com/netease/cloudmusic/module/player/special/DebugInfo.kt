package com.netease.cloudmusic.module.player.special

import android.content.Context
import android.media.AudioManager
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.BuildInfo
import com.netease.cloudmusic.utils.AppVersionUtils

/**
 * Facts the player's logs carry for a later reading: the mapping of this build and the volume.
 */
object DebugInfo {

    /**
     * Where the symbol mapping of this build is found, so a logged stack trace can be read.
     */
    @JvmStatic
    val mappingUrl: String
        get() = "mappingUrl:" + "https://symbols.example/api/taste/dsym/mapping?" +
                "apkName=music" +
                "&version=" + AppVersionUtils.getVersionName(ApplicationWrapper.getInstance()) +
                "&buildNumber=" + BuildInfo.versionName

    /**
     * The music stream's volume as "current/max", or an empty string without an audio service.
     */
    @JvmStatic
    fun getVolumeInfo(): String {
        val audioManager = ApplicationWrapper.getInstance().getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            ?: return ""
        return "${audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)}/${audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)}"
    }
}
