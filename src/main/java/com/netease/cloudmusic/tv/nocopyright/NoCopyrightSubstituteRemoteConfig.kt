package com.netease.cloudmusic.tv.nocopyright

import android.os.SystemClock
import androidx.annotation.VisibleForTesting
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import java.io.Serializable

/**
 * Every switch defaults to true, so a missing or unreadable config leaves all substitution
 * features on.
 */
data class NoCopyrightSubstituteRemoteConfig(
    val enabled: Boolean = true,
    val songSubstituteEnabled: Boolean = true,
    val similarConfirmEnabled: Boolean = true,
    val mvSubstituteEnabled: Boolean = true,
    val mvAudioTrackEnabled: Boolean = true,
    val videoSubstituteEnabled: Boolean = true,
    val miguSubstituteEnabled: Boolean = true
) : INoProguard, Serializable {
    companion object {
        private const val serialVersionUID: Long = -90000121L

        private const val CACHE_TTL_MS = 10_000L

        @Volatile
        private var configOverride: NoCopyrightSubstituteRemoteConfig? = null

        @Volatile
        private var cachedConfig: NoCopyrightSubstituteRemoteConfig? = null

        @Volatile
        private var cachedAtMs: Long = 0L

        // Returns the override if set, else the remote config cached for CACHE_TTL_MS.
        fun load(): NoCopyrightSubstituteRemoteConfig {
            configOverride?.let { return it }
            // A monotonic clock is used, so changing the wall clock cannot stretch or shorten the
            // cache window.
            val now = SystemClock.elapsedRealtime()
            cachedConfig?.let {
                // Example: a config cached at 5000 ms is reused by a call at 14999 ms, while a
                // call at 15000 ms fetches again.
                if (now - cachedAtMs < CACHE_TTL_MS) return it
            }
            val config = try {
                val configer = ServiceFacade.get(ICustomConfig::class.java)
                // If the service is missing or returns null, an empty object is used instead, and
                // it parses to the all-true defaults.
                val json = configer?.getAppCustomConfig(
                    "IuRPVVmc3WWul9fT",
                    JSONObject(),
                    "iot#noCopyright_substitute"
                ) ?: JSONObject()
                fromJson(json)
            } catch (_: Exception) {
                NoCopyrightSubstituteRemoteConfig()
            }
            // Fallback results are cached too, so a failing fetch is not retried until the TTL
            // expires.
            cachedConfig = config
            cachedAtMs = now
            return config
        }

        @VisibleForTesting
        fun fromJson(json: JSONObject): NoCopyrightSubstituteRemoteConfig {
            return NoCopyrightSubstituteRemoteConfig(
                enabled = json.getBoolean("enabled") ?: true,
                songSubstituteEnabled = json.getBoolean("songSubstituteEnabled") ?: true,
                similarConfirmEnabled = json.getBoolean("similarConfirmEnabled") ?: true,
                mvSubstituteEnabled = json.getBoolean("mvSubstituteEnabled") ?: true,
                mvAudioTrackEnabled = json.getBoolean("mvAudioTrackEnabled") ?: true,
                videoSubstituteEnabled = json.getBoolean("videoSubstituteEnabled") ?: true,
                miguSubstituteEnabled = json.getBoolean("miguSubstituteEnabled") ?: true
            )
        }
    }
}
