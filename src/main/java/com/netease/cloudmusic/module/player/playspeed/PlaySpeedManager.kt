/*
 * Tracks playback speed per play mode in an in-memory map backed by the "play_speed" preferences,
 * stored under "playSpeed_" plus the mode number with 1.0 as default. setGlobalSpeed sends message
 * 67 with the speed toward the service; applySpeed, which takes the PlayService, updates cache,
 * player, client and storage in turn.
 */
package com.netease.cloudmusic.module.player.playspeed

import android.content.Context
import android.content.SharedPreferences
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.ResourceIds
import com.netease.cloudmusic.module.player.playback.PlaybackControl
import com.netease.cloudmusic.service.PlayService
import com.netease.cloudmusic.utils.CommonPreferenceUtils

object PlaySpeedManager {
    private val speedCache = HashMap<Int, Float>()

    @JvmStatic
    fun setGlobalSpeed(speed: Float) {
        NeteaseMusicApplication.getInstance().sendMessageToService(
            67,
            0,
            0,
            speed
        )
    }

    @JvmStatic
    fun getSpeed(playMode: Int): Float {
        // Reads preferences only on the first request for a mode; later calls return the cached
        // value, including values set by cacheSpeed without persisting.
        return speedCache.getOrPut(playMode) {
            getPrefs().getFloat("playSpeed_" + playMode, 1.0f)
        }
    }

    private fun getPrefs(): SharedPreferences {
        return CommonPreferenceUtils.getPreferences("play_speed", true)
    }

    @JvmStatic
    fun getSpeedLabel(context: Context, speed: Float): String {
        // Exact float comparison: any speed not listed, such as 1.1f, gets the 1x label.
        return when {
            speed == 0.5f -> context.getText(ResourceIds.playSpeed0_5x).toString()
            speed == 0.75f -> context.getText(ResourceIds.playSpeed0_75x).toString()
            speed == 1f -> context.getText(ResourceIds.playSpeed1x).toString()
            speed == 1.25f -> context.getText(ResourceIds.playSpeed1_25x).toString()
            speed == 1.5f -> context.getText(ResourceIds.playSpeed1_5x).toString()
            speed == 2f -> context.getText(ResourceIds.playSpeed2x).toString()
            else -> context.getText(ResourceIds.playSpeed1x).toString()
        }
    }

    @JvmStatic
    fun cacheSpeed(playMode: Int, speed: Float) {
        speedCache[playMode] = speed
    }

    private fun saveSpeed(playMode: Int, speed: Float) {
        // commit writes synchronously, so the value is stored when applySpeed returns.
        getPrefs().edit()
            .putFloat("playSpeed_" + playMode, speed)
            .commit()
    }

    @JvmStatic
    fun applySpeed(
        service: PlayService,
        playback: PlaybackControl<*>?,
        playMode: Int,
        speed: Float
    ) {
        speedCache[playMode] = speed

        playback?.setPlaySpeed(speed)

        service.sendMessageToClient(
            67,
            0,
            0,
            speed
        )

        saveSpeed(playMode, speed)
    }
}
