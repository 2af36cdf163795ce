/*
 * Loads a remote JSON list of Dolby sound entries and resolves, for the running device and a
 * requested channel count, a channel layout and a gain. The public getters delegate to private
 * lookups that call loadConfig afresh on every call, so nothing is cached and each call reflects
 * the current remote value. Both lookups scan every entry, match it by Build.BRAND and Build.MODEL
 * ignoring case, and then search that entry's channel list. A load or parse failure yields an
 * empty list, so both lookups return 0.
 */
package com.netease.cloudmusic.module.player.playback

import android.annotation.SuppressLint
import android.os.Build
import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.utils.JsonUtils as JSONUtils
import java.io.Serializable

class DolbySoundRemoteConfig(
    val dolbySoundList: List<DolbySound> = ArrayList()
):Serializable, INoProguard {

    companion object {
        private const val serialVersionUID = -43L
        private const val CLOUD_MUSIC_KEY = "CLOUD_MUSIC_KEY_PLACEHOLDER"
        private const val TAG = "DolbySoundRemoteConfig"
        /**
         * Key of the entry fetched from the custom config service; that entry's JSON is parsed
         * into this class.
         */
        private const val KEY_CONFIG = "iot#tv_dolby_sound"


        @JvmStatic
        @SuppressLint("TryCatchExceptionError")
        fun getConfig(): DolbySoundRemoteConfig {
            return loadConfig()
        }

        @JvmStatic
        fun getDolbySoundChannelLayout(channel: Int): Long {
            return DolbySoundRemoteConfig.getChannelLayout(channel)
        }

        @JvmStatic
        fun getDolbySoundGain(channel: Int): Int {
            return DolbySoundRemoteConfig.getGain(channel)
        }


        private fun getChannelLayout(channel: Int): Long {
            var channelLayout = 0L
            val config = loadConfig()
            if (config.dolbySoundList.isEmpty()){
                return channelLayout
            }
            val currentBrand = Build.BRAND
            val currentModel = Build.MODEL

            // Entry matching: a blank model means a brand-only match, a blank brand means a
            // model-only match, otherwise both must match; an entry with both blank never matches.
            // There is no break, so the last matching entry wins, even if it lacks the channel and
            // resets the result to 0.
            config.dolbySoundList.forEach {
                if (it.model.isNullOrBlank()) {
                    if (!it.brand.isNullOrBlank() && it.brand.equals(currentBrand, true)) {
                        channelLayout = findChannelLayout(it, channel)
                    }
                } else if (it.brand.isNullOrBlank()) {
                    if (it.model.equals(currentModel, true)) {
                        channelLayout = findChannelLayout(it, channel)
                    }
                } else {
                    if (it.model.equals(currentModel, true) && it.brand.equals(
                            currentBrand,
                            true
                        )
                    ) {
                        channelLayout = findChannelLayout(it, channel)
                    }
                }
            }
            return channelLayout
        }

        /**
         * Returns the layout of the last channelConfig item whose channels equals the request, or
         * 0 when none matches or the list is null or empty.
         */
        private fun findChannelLayout(soundItem: DolbySound, channel: Int): Long {
            var channelLayout = 0L
            soundItem.channelConfig?.let { config ->
                if (config.isNotEmpty()) {
                    for (item in config) {
                        if (channel == item.channels) {
                            channelLayout = item.channelLayout
                        }
                    }
                }
            }
            return channelLayout
        }

        private fun getGain(channel: Int): Int {
            var gain = 0

            val config = loadConfig()
            if (config.dolbySoundList.isEmpty()){
                return gain
            }
            val currentBrand = Build.BRAND
            val currentModel = Build.MODEL

            // Same brand/model rules as getChannelLayout; the last matching entry decides the
            // gain.
            config.dolbySoundList.forEach {
                if (it.model.isNullOrBlank()) {
                    if (!it.brand.isNullOrBlank() && it.brand.equals(currentBrand, true)) {
                        gain = findChannelGain(it, channel)
                    }
                } else if (it.brand.isNullOrBlank()) {
                    if (it.model.equals(currentModel, true)) {
                        gain = findChannelGain(it, channel)
                    }
                } else {
                    if (it.model.equals(currentModel, true) && it.brand.equals(
                            currentBrand,
                            true
                        )
                    ) {
                        gain = findChannelGain(it, channel)
                    }
                }
            }
            return gain
        }

        /**
         * A nonzero per-channel gain overrides the entry's gain; otherwise the entry's gain is
         * used. Example: gain 5 with channelConfig [{channels 2, gain 0}] returns 5 for channel 2
         * and for channel 6, while [{channels 2, gain 3}] returns 3 for channel 2.
         */
        private fun findChannelGain(soundItem: DolbySound, channel: Int): Int {
            val defaultGain = soundItem.gain
            var channelGain = 0
            soundItem.channelConfig?.let { config ->
                if (config.isNotEmpty()) {
                    for (item in config) {
                        if (channel == item.channels) {
                            channelGain = item.gain
                        }
                    }
                }
            }
            if (channelGain != 0) {
                return channelGain
            }
            return defaultGain
        }

        @SuppressLint("TryCatchExceptionError")
        private fun loadConfig(): DolbySoundRemoteConfig {
            try {
                val customConfig = ServiceFacade.get(ICustomConfig::class.java)
                    .getAppCustomConfig(CLOUD_MUSIC_KEY, JSONObject(), KEY_CONFIG).toJSONString()
                return JSONUtils.getObjectByJson(DolbySoundRemoteConfig::class.java, customConfig)
            } catch (e: Exception) {
                Log.e(TAG, "passer config error")
                return DolbySoundRemoteConfig()
            }
        }
    }
}
