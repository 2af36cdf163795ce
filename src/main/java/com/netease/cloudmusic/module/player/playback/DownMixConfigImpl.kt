/*
 * Decides whether the player should down-mix. It returns the default down-mix settings when the
 * device matches a remote block list or the local downMixInfo preference is true, and null
 * otherwise. The block list is a JSON object from the custom-config service, whose closeMachine
 * array is scanned for an entry fitting this device's brand, model and channel. Any error while
 * reading or walking the config is caught and treated as not blocked.
 */
package com.netease.cloudmusic.module.player.playback

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.module.player.config.AudioPlayerConfig
import com.netease.cloudmusic.module.player.config.DownMixDefaults
import com.netease.cloudmusic.utils.ChannelUtil
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.cloudmusic.utils.PreferenceHelper

class DownMixConfigImpl : AudioPlayerConfig {

    private val tag = "AudioPlayerConfigImpl"

    /**
     * Read from remote config on first access; a missing service, a null result or any thrown
     * error all give false.
     */
    private val downMixEnabled by lazy {
        try {
            ServiceFacade.get(ICustomConfig::class.java)?.getAppCustomConfig(
                "IuRPVVmc3WWul9fT",
                false,
                "iot#tv_player_down_mix_enable"
            ) ?: false
        } catch (e: Throwable) {
            false
        }
    }

    override fun getDownMixInfo(): Pair<Int, Double>? {
        // The block check runs first, and the preference is read only when the device is not
        // blocked.
        return if (isMachineBlocked() || PreferenceHelper.getDefaultPreferences()
                .getBoolean("downMixInfo", false)
        ) {
            DownMixDefaults.info
        } else {
            null
        }
    }

    private fun isMachineBlocked(): Boolean {
        return try {
            // A missing config service ends the method here with false through the elvis return.
            val config =
                ServiceFacade.get(ICustomConfig::class.java)?.getAppCustomConfig(
                    "IuRPVVmc3WWul9fT",
                    JSONObject(),
                    "iot#tv_player_down_mix_config"
                ) ?: return false
            // An empty config object means that no devices are blocked.
            if (config.isEmpty()) {
                false
            } else {
                val brand = NeteaseMusicUtils.getDeviceBrand()
                val model = NeteaseMusicUtils.getDeviceModel()
                val channel = ChannelUtil.channel
                // When closeMachine is absent, run is skipped and the method falls through to
                // false.
                config.getJSONArray("closeMachine")?.run {
                    if (size > 0) {
                        (0 until size).forEach {
                            // Example: an entry with only brand set matches every model and
                            // channel of that brand, while an entry with all three fields empty
                            // matches any device.
                            val machineJson = getJSONObject(it)
                            val machineBrand = machineJson.getString("brand")
                            val machineModel = machineJson.getString("model")
                            val machineChannel = machineJson.getString("channel")
                            // An entry matches when each of its non-empty fields equals the device's value
                            if ((machineBrand.isNullOrEmpty() || (machineBrand.equals(
                                    brand,
                                    true
                                )))
                                && (machineModel.isNullOrEmpty() || (machineModel.equals(
                                    model,
                                    true
                                )))
                                && (machineChannel.isNullOrEmpty() || (machineChannel.equals(
                                    channel,
                                    true
                                )))
                            ) {
                                // This returns from isMachineBlocked itself, because forEach takes
                                // an inline lambda, so the scan stops at the first matching entry.
                                return true
                            }
                        }
                    }
                }
                false
            }
        } catch (exception: Throwable) {
            false
        }
    }
}
