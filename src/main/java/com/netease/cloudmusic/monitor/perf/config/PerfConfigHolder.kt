/*
 * Supplies the performance monitor config. It is parsed once, on first access, from the main app's
 * custom config entry monitor#config and then cached, so every later read of config returns the
 * same object.
 */
package com.netease.cloudmusic.monitor.perf.config

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.monitor.perf.MonitorConfig

object PerfConfigHolder {

    val config: MonitorConfig
        get() = loadConfig()

    private val lazyConfig: Lazy<MonitorConfig> = lazy {
        val config: MonitorConfig? = JSON.parseObject(ServiceFacade.get(ICustomConfig::class.java)
                .getMainAppCustomConfig(JSONObject(), "monitor#config")
                .toString(), MonitorConfig::class.java)
        // A null parse result falls back to a default MonitorConfig.
        config ?: MonitorConfig()
    }

    private fun loadConfig(): MonitorConfig {
        return lazyConfig.value
    }
}
