/*
 * Builds a readable network status report and, when a NetworkDiagnosis is passed, copies each
 * measured value into it. Lines are appended to the inherited buffer in a fixed order: foreground
 * state and network type first. Then comes a wifi branch (signal and proxy) or a cellular branch
 * (signal and free-flow package), then VPN and reachability. The whole buffer text is returned.
 * NetworkHealthChecker turns raw signal strength into a level and a rating. A null
 * networkDiagnosis only skips the field copies; the text is still produced.
 */
package com.netease.cloudmusic.network.deteck.diagnose

import com.netease.cloudmusic.appground.IAppGroundManager
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.network.cronet.CronetHelper
import com.netease.cloudmusic.network.datapackage.DataPackageProxy
import com.netease.cloudmusic.network.deteck.diagnosis.NetworkDiagnosis

class NetworkDiagnoseReporter : DiagnoseTask() {
    override suspend fun runDiagnosis(networkDiagnosis: NetworkDiagnosis?): String {
        buffer.append("--网络状态诊断").append('\n')
        // If the app-ground service is not registered, the report records the app as not in the
        // foreground.
        val isForeground = ServiceFacade.get(IAppGroundManager::class.java)?.isForeground() ?: false
        buffer.append("当前是否是前台：" + isForeground).append('\n')
        val networkType = CronetHelper.networkType()
        networkDiagnosis?.networkType = networkType
        buffer.append("当前连接网络类型：" + networkType).append('\n')
        // Network types other than wifi and the listed cellular ones match no branch, so no signal
        // line is written and signalLevel stays unset.
        when (networkType) {
            "wifi" -> {
                val wifiSignal = CronetHelper.wifiSignal()
                val level = NetworkHealthChecker.instance.getSignalLevel(wifiSignal)
                val levelStatus = NetworkHealthChecker.instance.describeSignalLevel(level)
                buffer.append("wifi信号强度：" + wifiSignal + " 信号等级：" + level + " 信号评级：" + levelStatus).append('\n')
                networkDiagnosis?.signalLevel = levelStatus
                val isProxy = CronetHelper.isWifiProxy()
                networkDiagnosis?.isProxy = isProxy
                buffer.append("是否开启了wifi 代理：" + isProxy).append('\n')
                // Proxy host and port come from JVM system properties; an unset property is
                // appended as the text null.
                if (isProxy) {
                    val httpProxy = System.getProperty("http.proxyHost")
                    val httpProxyPort = System.getProperty("http.proxyPort")
                    val httpsProxy = System.getProperty("https.proxyHost")
                    val httpsProxyPort = System.getProperty("https.proxyPort")
                    buffer.append("http代理host：" + httpProxy + ",代理port:" + httpProxyPort).append('\n')
                    buffer.append("https代理host：" + httpsProxy + ",代理port:" + httpsProxyPort).append('\n')
                }
            }
            "2g", "3g", "4g", "5g", "cellular" -> {
                val cell = CronetHelper.cellSignalInfo()
                val level = NetworkHealthChecker.instance.getSignalLevel(cell.dbm())
                val levelStatus = NetworkHealthChecker.instance.describeSignalLevel(level)
                // The text CellInfo is stripped from the cell type name, so only the technology
                // part stays in the report.
                buffer.append("流量信号制式:" + cell.cellType().replace("CellInfo", "") + " dbm：" + cell.dbm() + " 信号等级: " + level + " 信号评级：" + levelStatus).append('\n')
                networkDiagnosis?.signalLevel = levelStatus
                val isFree = CronetHelper.isFreeFlow()
                networkDiagnosis?.hasSimCard = isFree
                if (isFree) {
                    val freeFlowInfo = getFreeFlowInfo()
                    buffer.append("当前免流类型:" + freeFlowInfo[0] + " 免流状态:" + freeFlowInfo[1]).append('\n')
                    networkDiagnosis?.freeFlowType = freeFlowInfo[0]
                    networkDiagnosis?.freeFlowStatus = freeFlowInfo[1]
                }
            }
        }
        val vpn = CronetHelper.isVpn()
        networkDiagnosis?.isVpn = vpn
        buffer.append("是否开启vpn：" + vpn).append('\n')
        val isConnectable = CronetHelper.isConnectable()
        networkDiagnosis?.connectable = isConnectable
        buffer.append("当前网络是否可以连接：" + isConnectable).append('\n')
        return buffer.toString()
    }

    private fun getFreeFlowInfo(): Array<String> {
        // Returns two labels in a two-slot array. Index 0 is the package label chosen by operator
        // code, and index 1 is the status label. Any code not listed, such as operator 5, gets the
        // fallback label for its slot.
        val result = Array(2) { "" }
        result[0] = when (DataPackageProxy.getOperatorType()) {
            0 -> "电信免流包"
            1 -> "联通免流包"
            2 -> "移动免流包"
            3 -> "电信免流卡"
            4 -> "联通免流卡"
            else -> "非免流"
        }
        result[1] = when (DataPackageProxy.getStatusType()) {
            0 -> "未订阅"
            1 -> "曾使用过"
            2 -> "已退订，但未过期"
            11 -> "试用中"
            12 -> "使用中"
            21, 22 -> "流量超上限了"
            else -> "未知"
        }
        return result
    }

}
