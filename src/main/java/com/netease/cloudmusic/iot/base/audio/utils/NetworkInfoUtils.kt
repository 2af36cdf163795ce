/*
 * Gathers network details for diagnostics and holds the background flag that
 * NetworkDiagnosticLogger reads. networkInfo builds a fastjson object with connectivity, network
 * type, wifi signal, carrier on mobile, and proxy and VPN info. wifiRssiAndLevel looks up
 * WifiManager on first use and caches it in a private field for later calls.
 */
package com.netease.cloudmusic.iot.base.audio.utils

import android.content.Context
import android.net.wifi.WifiManager
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.appground.IAppGlobalEventManager
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.module.player.cache.PlayerCache
import com.netease.cloudmusic.network.utils.UrlBuilder
import com.netease.cloudmusic.utils.DeviceInfoUtils
import com.netease.cloudmusic.utils.OperatorUtils
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import kotlin.jvm.JvmStatic

object NetworkInfoUtils {
    private var wifiManager: WifiManager? = null
    private var isBackground = false

    @get:JvmStatic
    val networkInfo: JSONObject
        get() {
            val `object` = JSONObject()
            `object`.put("isConnected", NeteaseMusicUtils.isNetworkConnected())
            // network state 2 is wifi
            if (ServiceFacade.get(IAppGlobalEventManager::class.java)!!.networkState == 2) {
                `object`.put("netStatus", "wifi")
                // Index 0 holds the RSSI and index 1 the bucketed level, matching the order built
                // in wifiRssiAndLevel.
                val signal = wifiRssiAndLevel
                `object`.put("signalStrength", signal[0])
                `object`.put("signalLevel", signal[1])
            } else {
                `object`.put("netStatus", DeviceInfoUtils.getNetworkTypeName())
            }
            // The carrier check is separate from the wifi branch, so carrier fields appear
            // whenever the mobile check passes.
            if (DeviceInfoUtils.isMobileNetwork()) {
                `object`.put("carrierCode", OperatorUtils.getCarrierCode())
                `object`.put("carrier", OperatorUtils.getCarrierName())
            }
            `object`.put("proxy", UrlBuilder.getProxyInfo())
            `object`.put("vpn", UrlBuilder.getVpnInfo())
            return `object`
        }

    @JvmStatic
    fun isBackground(): Boolean {
        return isBackground
    }

    @get:JvmStatic
    val wifiRssiAndLevel: IntArray
        get() {
            return try {
                if (wifiManager == null) {
                    // The application context is used for the lookup, and the result is kept for
                    // every later call.
                    wifiManager = ApplicationWrapper.getInstance().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                }
                if (wifiManager != null && wifiManager!!.connectionInfo != null) {
                    val info = wifiManager!!.connectionInfo
                    // calculateSignalLevel with 5 levels maps the RSSI to a level from 0 to 4.
                    return intArrayOf(info.rssi, WifiManager.calculateSignalLevel(info.rssi, 5))
                }
                // With no connection info the result is zeros, the same as on failure, so callers
                // cannot tell the two apart.
                intArrayOf(0, 0)
            } catch (t: Throwable) {
                // Any throwable, including a failed cast of the system service, is logged and
                // turned into zeros.
                PlayerCache.instance.logger.errorJson("AnalyseUtils", "getWifiRsiAndLevel", null, null)
                intArrayOf(0, 0)
            }
        }
}
