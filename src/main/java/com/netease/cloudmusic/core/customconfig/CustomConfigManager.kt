package com.netease.cloudmusic.core.customconfig

import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig

/**
 * Creates the custom-config service for the given app credentials (app key to secret) and registers
 * it as [ICustomConfig], where its callers look it up.
 */
object CustomConfigManager {

    @JvmStatic
    fun init(vararg appCredentials: Pair<String, String>) {
        ServiceFacade.put(ICustomConfig::class.java, CustomConfigImpl(null, *appCredentials))
    }
}
