/*
 * Reads three remote switches once from custom config, caches them in instance, and exposes them
 * through static checks. A missing key defaults to true, and any load failure gives an all-true
 * default. That default is not cached, so every later call tries the load again until one
 * succeeds.
 */
package com.netease.cloudmusic.network

import android.os.Build
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.module.nblog.LogDispatcher
import kotlin.random.Random

class SslCipherConfig private constructor(
    private val enableG2: Boolean = true,
    private val enableG2Verify: Boolean = true,
    private val enableHttpFallback: Boolean = true,
) {

    companion object {
        private var instance: SslCipherConfig? = null

        /**
         * 是否启用 G2 加密套件
         */
        @JvmStatic
        fun isG2Enabled(): Boolean {
            return loadConfig().enableG2
        }

        /**
         * 是否需要验证 G2 加密
         * 对 10% 的用户采样验证
         *
         * 生效条件
         * 1. 远程开关
         * 2. 版本低于 Build.VERSION_CODES.LOLLIPOP，或命中采样
         */
        @JvmStatic
        fun shouldVerifyG2(): Boolean {
            // Below Lollipop, verification runs whenever the switch is on. Otherwise each call
            // draws a new number, e.g. 0.05 verifies and 0.5 does not, so repeated calls may
            // disagree.
            return loadConfig().enableG2Verify && (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || 0.1 > Random.nextDouble())
        }

        /**
         * 是否启用 Http 兜底
         */
        @JvmStatic
        fun isHttpFallbackEnabled(): Boolean {
            return loadConfig().enableHttpFallback
        }

        private fun loadConfig(): SslCipherConfig {
            instance?.also { return it }
            return try {
                ServiceFacade.get(ICustomConfig::class.java).getAppCustomConfig(
                    "IuRPVVmc3WWul9fT",
                    JSONObject(),
                    "iot#ssl_cipher_suite_config"
                ).let {
                    // fastjson's getBoolean returns null for an absent key, and the elvis turns
                    // that into true.
                    SslCipherConfig(
                        enableG2 = it.getBoolean("enableG2") ?: true,
                        enableG2Verify = it.getBoolean("enableG2Verify") ?: true,
                        enableHttpFallback = it.getBoolean("enableHttpFallback") ?: true
                    )
                }.also { instance = it }
            } catch (e: Exception) {
                LogDispatcher.log("获取 SSL 加密套件配置失败: ${e.message}")
                SslCipherConfig()
            }
        }
    }


}
