/*
 * Holds a device-level config of CPU names, mHz and ram, parsed from JSON with the Moshi instance
 * of the registered INetworkService.
 */
package com.netease.cloudmusic.phone.meta

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.network.INetworkService

data class PhoneLevelConfigMeta(
    val cpu: MutableList<String> = mutableListOf(),
    val mHz: Int = 0,
    val ram: Int = 0
) : INoProguard {
    companion object {
        /**
         * Never returns null. A null parse result or any exception, including malformed JSON,
         * yields the defaults: an empty cpu list and zeros.
         */
        fun fromJson(jsonStr: String): PhoneLevelConfigMeta =
            try {
                ServiceFacade.get(INetworkService::class.java)
                    .moshi
                    .adapter(PhoneLevelConfigMeta::class.java)
                    .fromJson(jsonStr)
                    ?: PhoneLevelConfigMeta()
            } catch (ex: Exception) {
                ex.printStackTrace()
                PhoneLevelConfigMeta()
            }
    }
}
