package com.netease.cloudmusic.network.apm

import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.common.ServiceFacade

/**
 * Network APM switches decided by the AB experiments the network flags register.
 */
class CloudApmManager private constructor() {

    /** Whether the device is in the group that reports its v4/v6 client IPs with the logs. */
    val isInV6ClientIpGroup: Boolean
        get() = ServiceFacade.get(IABTestManager::class.java)?.checkBelongGroupT("FH-androidV6ClientIP") ?: false

    companion object {
        private val instance = CloudApmManager()

        @JvmStatic
        fun getInstance(): CloudApmManager = instance
    }
}
