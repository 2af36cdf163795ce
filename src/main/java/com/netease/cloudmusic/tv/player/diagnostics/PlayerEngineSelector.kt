/*
 * Chooses ExoPlayer when the config enables it, the API level meets its minimum, and the device
 * model is not blacklisted; otherwise it chooses the legacy engine.
 */
package com.netease.cloudmusic.tv.player.diagnostics

import android.os.Build
import com.netease.cloudmusic.tv.playback2.VideoEngineConfig

object PlayerEngineSelector {
    fun selectEngine(
        config: VideoEngineConfig,
        sdkInt: Int = Build.VERSION.SDK_INT,
        model: String = Build.MODEL ?: ""
    ): EngineType {
        // Blacklist matching compares the whole model name and ignores case.
        return if (config.exoEnabled && sdkInt >= config.exoMinApi &&
            config.deviceBlacklist.none { blacklisted ->
                blacklisted.equals(model, ignoreCase = true)
            }
        ) {
            EngineType.EXO
        } else {
            EngineType.LEGACY
        }
    }
}
