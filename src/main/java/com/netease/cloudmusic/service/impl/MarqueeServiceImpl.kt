/*
 * Decides whether marquee views draw in a software layer, using a device whitelist config that has
 * built-in default rules. The config and the resulting flag are each computed once per instance,
 * on first use. applyMarqueeSoftwareMode then only sets or clears the software layer type on the
 * given view.
 */
package com.netease.cloudmusic.service.impl

import android.view.View
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.config.DeviceWhitelistConfig
import com.netease.cloudmusic.module.nblog.LogDispatcher
import com.netease.cloudmusic.service.api.IMarqueeService

class MarqueeServiceImpl : IMarqueeService, INoProguard {
    
    private val config by lazy {
        DeviceWhitelistConfig.loadConfig(CONFIG_KEY) {
            DeviceWhitelistConfig(
                listOf(
                    DeviceWhitelistConfig.DeviceWhitelistRule("*",listOf(28)),
                    DeviceWhitelistConfig.DeviceWhitelistRule("Hisilicon",listOf(31))
                ),
                1024
            )
        }
    }
    
    /**
     * Evaluated once, so config changes after first use do not affect this instance.
     */
    private val shouldUseSoftwareMode: Boolean by lazy {
        config.isEnabledForDevice("Marquee")
    }
    
    companion object {
        private const val CONFIG_KEY = "iot#tv_marquee_software_mode"
    }
    
    /**
     * 应用 Marquee 软件加速模式
     * @param view 需要应用 Marquee 的 View
     */
    override fun applyMarqueeSoftwareMode(view: View) {
        if (shouldUseSoftwareMode) {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        } else {
            // Only a software layer is reset, and other layer types are left as they are.
            if (view.layerType == View.LAYER_TYPE_SOFTWARE) {
                view.setLayerType(View.LAYER_TYPE_NONE, null)
            }
            LogDispatcher.log("Marquee: 使用硬件加速模式 (LAYER_TYPE_HARDWARE)")
        }
    }
}
