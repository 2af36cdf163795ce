package com.netease.cloudmusic.network.cronet

import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig

/**
 * The Cronet switches of the cloud config (main app config "network#..."): Cronet itself, QUIC,
 * Cronet for CDN requests and the request reports. All are off unless the config turns them on.
 */
class CronetConfig {
    fun isCronetEnabled(): Boolean = read("cronetEnable")

    fun isQuicEnabled(): Boolean = read("quicEnable")

    fun isReportEnabled(): Boolean = read("cronetReportEnable")

    private fun read(key: String): Boolean =
        ServiceFacade.get(ICustomConfig::class.java)?.getMainAppCustomConfig(false, "network#$key") ?: false

    companion object Probe {
        @JvmField
        val probe = CronetConfig()

        @JvmStatic
        fun isCdnCronetEnabled(): Boolean = probe.read("cdnCronetEnable")
    }
}
