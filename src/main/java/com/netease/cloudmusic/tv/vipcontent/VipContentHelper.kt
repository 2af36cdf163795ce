package com.netease.cloudmusic.tv.vipcontent

import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig

/**
 * VIP texts that the server's custom config supplies.
 */
object VipContentHelper {

    /**
     * The note under the VIP expiry dates; null, and no note shown, while the config has none.
     */
    fun getDescription(): String? =
        ServiceFacade.get(ICustomConfig::class.java)?.getMainAppCustomConfig("", "iot#tv_vip_expire_description")
            ?.takeIf { it.isNotBlank() }
}
