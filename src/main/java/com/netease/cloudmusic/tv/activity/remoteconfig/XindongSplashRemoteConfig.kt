/*
 * Turns one remote custom-config entry, looked up by CONFIG_KEY, into this four-string data class
 * through fastjson, so load() always hands back an instance, never null or an exception.
 */
package com.netease.cloudmusic.tv.activity.remoteconfig

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.utils.IotLogger
import java.io.Serializable

/**
 * 心动模式启动页的远端配置：标题、副标题、按钮文字和背景图。
 */
data class XindongSplashRemoteConfig(
    val title: String = "",
    val subtitle: String = "",
    val buttonText: String = "",
    val bgImageUrl: String = "",
) : INoProguard, Serializable {

    companion object {
        /**
         * Pins the serialized form's id, because the class is Serializable and may be put into a
         * Bundle or Intent.
         */
        private const val serialVersionUID: Long = -90000080L
        private const val TAG = "XindongSplashConfig"
        private const val CONFIG_KEY = "iot#tv_xindong_splash"

        /**
         * 拉取远端配置，远端异常或缺省时回落默认配置。
         */
        fun load(): XindongSplashRemoteConfig {
            return try {
                // A null at any step (no ICustomConfig service, no entry for the key, or a null
                // conversion) yields the all-default instance.
                ServiceFacade.get(ICustomConfig::class.java)
                    ?.getAppCustomConfig("IuRPVVmc3WWul9fT", JSONObject(), CONFIG_KEY)
                    ?.toJavaObject(XindongSplashRemoteConfig::class.java)
                    ?: XindongSplashRemoteConfig()
            } catch (e: Exception) {
                // Only the message is logged, not the stack trace.
                IotLogger.warn(TAG, "parse xindong splash config error: ${e.message}")
                XindongSplashRemoteConfig()
            }
        }
    }
}
