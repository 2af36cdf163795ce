/*
 * Maps Wi-Fi RSSI or cellular signal strength from CronetHelper to a 0..4 level and a Chinese
 * label. It judges the network normal only when the app is in the foreground, a network exists and
 * the label is above poor. It also resolves domains through the configured DNS, matches one API
 * host and forwards activity logs to Monitor.
 */
package com.netease.cloudmusic.network.deteck.diagnose

import android.annotation.SuppressLint
import android.text.TextUtils
import com.netease.cloudmusic.appground.IAppGroundManager
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.network.NetworkConfig as NeteaseHttpDnsConfiguration
import com.netease.cloudmusic.network.NetworkManager as NetworkFacade
import com.netease.cloudmusic.network.cronet.CronetHelper
import java.net.InetAddress
import java.net.UnknownHostException

object NetworkHealthChecker {
    /** Kotlin callers reach the checker as NetworkHealthChecker.instance too. */
    val instance get() = this

    @SuppressLint("MagicNumberError")
    fun describeSignalLevel(level: Int): String {
        // Levels above 4 are capped to 4; negative levels fall to else and read as no signal.
        return when (level.coerceAtMost(4)) {
            0 -> "无信号"
            1 -> "信号差"
            2 -> "信号中"
            3 -> "信号良"
            4 -> "信号优"
            else -> "无信号"
        }
    }

    // 将 -100..-55 dBm 线性映射到 0..4 级
    fun getSignalLevel(signal: Int): Int = when {
        // Worked: -70 gives 4*30/45 = 2.67, truncated to 2; -78 gives 1.96, so 1; -77 gives 2.04,
        // so 2.
        signal <= -100 -> 0
        signal < -55 -> (4f * (signal + 100) / 45).toInt()
        else -> 4
    }

    fun getCellularSignalLevel(): String {
        return describeSignalLevel(getSignalLevel(CronetHelper.getSignalStrengthMonitor().getSignalStrength()))
    }

    fun getWifiSignalLevel(): String {
        return describeSignalLevel(getSignalLevel(CronetHelper.getWifiRssi()))
    }


    /**
     * Labels are compared as strings, so changing describeSignalLevel's text changes this result;
     * a network that is neither Wi-Fi nor mobile skips the strength check and counts as normal.
     */
    fun isNetworkNormal(): Boolean {
        //如果manager为空或者当前不在前台，直接跳过
        val manager = ServiceFacade.get(IAppGroundManager::class.java) ?: return false
        if (!manager.isForeground()) {
            return false
        }
        // 无网络时直接跳过
        if (CronetHelper.getNetworkType() == "none") {
            return false
        }
        var netWorkStrengthAbnormal = false
        if (CronetHelper.isWifi()) {
            // wifi
            val wifiSignalLevel = getWifiSignalLevel()
            // Poor or none means level 0 or 1, which is RSSI below -77 dBm.
            if (wifiSignalLevel == "信号差" || wifiSignalLevel == "无信号") {
                netWorkStrengthAbnormal = true
            }
        } else if (CronetHelper.isMobile()) {
            val cellularSignalLevel = getCellularSignalLevel()
            if (cellularSignalLevel == "信号差" || cellularSignalLevel == "无信号") {
                netWorkStrengthAbnormal = true
            }
        }
        if (netWorkStrengthAbnormal) {
            return false
        }
        return true
    }

    @Throws(UnknownHostException::class)
    fun resolveDomain(domain: String): List<InetAddress>? {
        if (TextUtils.isEmpty(domain)) {
            return null
        }

        val config: NeteaseHttpDnsConfiguration = NetworkFacade.getInstance().config
        val dnsService = config.getDns()
        return dnsService.lookup(domain)
    }

    fun isInterface3Host(host: String): Boolean {
        // Exact, case-sensitive match on a single host.
        return when (host) {
            "api.service.example" -> true
            else -> false
        }
    }

    fun reportActiveLog(bizName: String, vararg values: String) {
        // Does nothing when no Monitor is registered; each report carries value 1.0 and level
        // info.
        ServiceFacade.get(Monitor::class.java)?.logActiveReport(bizName, 1.0, "info", *values)
    }
}
