/*
 * Resolves the mainPage and payPage strings for the current app channel. getConfig reads a remote
 * custom config on the IO dispatcher and tries the channel's entry, then the "default" entry, then
 * the bundled asset file. getLocalConfig searches that file in the same order before settling on
 * an empty config. The result reaches the callback on the main dispatcher.
 */
package com.netease.cloudmusic.tv.commentcalender.source

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.tv.ui.AssetUtils
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.ChannelUtil
import com.netease.cloudmusic.utils.IotLogger
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

data class ICPRemoteConfig(
    val mainPage: String = "",
    val payPage: String = "",
) : INoProguard, Serializable {
    companion object {
        private const val TAG = "ICPRemoteConfig"

        /**
         * Fixes the serialized version; changing it makes previously serialized instances fail to
         * deserialize.
         */
        private const val serialVersionUID: Long = -273068646329052455

        @JvmStatic
        fun getConfig(onCallBack: (ICPRemoteConfig) -> Unit, scope: CoroutineScope) {
            // The callback runs on the main thread, while the lookup inside withContext runs on
            // IO.
            scope.launch(Dispatchers.Main) {
                val result = withContext(Dispatchers.IO) {
                    runCatching {
                        val appCustomConfig = ServiceFacade.get(ICustomConfig::class.java).getAppCustomConfig("IuRPVVmc3WWul9fT", JSONObject(), "iot#tv_channel_member_question_tip")
                        val channel = ChannelUtil.channel
                        // Channel-specific entry first, then the "default" entry, then the bundled config
                        safeGetJsonObject(appCustomConfig, channel)?.let {
                            ICPRemoteConfig(it.getString("mainPage"), it.getString("payPage"))
                        } ?: safeGetJsonObject(appCustomConfig, "default")?.let {
                            ICPRemoteConfig(it.getString("mainPage"), it.getString("payPage"))
                        } ?: getLocalConfig()
                    }.getOrElse { e ->
                        if (AppUtils.isDebuggable()) throw e
                        // Reached only in non-debuggable builds, since debuggable builds rethrow
                        // the error instead.
                        IotLogger.log(TAG, "getConfig remote error: ${e.message}")
                        getLocalConfig()
                    }
                }
                // Any exception thrown by the callback is caught and dropped here, so it does not
                // fail the launched coroutine.
                onCallBack.runCatching { invoke(result) }
            }
        }

        private fun getLocalConfig(): ICPRemoteConfig {
            val text = AssetUtils.readAssetText(ApplicationWrapper.getInstance(), "icp_code_local.json")
            // A parse failure leaves json null, so both lookups below return null and an all-empty
            // config results.
            val json = runCatching { JSON.parseObject(text) }
                .onFailure { e ->
                    IotLogger.log(TAG, "getConfig remote error: ${e.message}")
                }.getOrNull()
            return safeGetJsonObject(json, ChannelUtil.channel)?.let {
                ICPRemoteConfig(it.getString("mainPage"), it.getString("payPage"))
            } ?: safeGetJsonObject(json, "default")?.let {
                ICPRemoteConfig(it.getString("mainPage"), it.getString("payPage"))
            } ?: ICPRemoteConfig()
        }

        /**
         * Returns null for a null object, a missing key or any exception while reading, which lets
         * callers chain their ?: fallbacks.
         */
        private fun safeGetJsonObject(jsonObject: JSONObject?, key: String) =
            runCatching { jsonObject?.getJSONObject(key) }.getOrNull()
    }
}
