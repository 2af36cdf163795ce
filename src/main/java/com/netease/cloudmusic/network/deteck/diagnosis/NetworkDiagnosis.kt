/*
 * Turns network probe results, set by the caller as nullable fields, into a user-facing advice
 * text in Chinese. The caller fills the fields and then calls diagnose, which runs a fixed chain
 * of checks and returns at the first one that matches. Exception advice is added only when
 * interface3 is reachable but the HTTP attempt did not succeed. The report is built in one shared
 * buffer that is never cleared, so a second diagnose call appends a new report after the first,
 * and toString shows both the fields and that buffer.
 */
package com.netease.cloudmusic.network.deteck.diagnosis

import com.netease.cloudmusic.network.cronet.CronetHelper
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import javax.net.ssl.SSLHandshakeException

class NetworkDiagnosis {
    /**
     * 网络类型
     */
    var networkType: String? = null
    var signalLevel: String? = null

    var isVpn: Boolean? = null
    /**
     * 流量类型
     */
    var freeFlowType: String? = null

    var freeFlowStatus: String? = null
    /**
     * 是否设置代理
     */
    var isProxy: Boolean? = null

    var hasSimCard: Boolean? = null

    var connectable:Boolean? = null

    /**
     * Reachability scores are read only through isReachable, which counts a value as reachable
     * only when it is above 0.8 and treats null as unreachable.
     */
    var baiduReachable: Float? = null
    var interface3Reachable: Float? = null
    var appHostReachable: Float? = null
    private var musicMReachable: Float?=null

    var dnsFailed: Boolean? = null
    var httpSuccess: Boolean? = null

    /**
     * Only its runtime type, and for some socket errors its message, decides which advice line
     * appendExceptionAdvice writes.
     */
    var exception: Exception? = null

    /**
     * Every diagnose call appends to this buffer and returns the whole of it, including text from
     * earlier calls.
     */
    private var analyseResult = StringBuilder()

    /**
     * For example, 0.8f gives false, 0.81f gives true and null gives false.
     */
    private fun isReachable(result: Float?): Boolean {
        return result?.let {
            it > 0.8f
        } ?: false
    }

    /**
     * Subtypes are tested inside their parent-type branches: the handshake failure is tested
     * within the SSL branch, and the no-route and connect failures within the socket branch. Any
     * other socket exception adds a line only if its message contains "Connection reset".
     */
    private fun appendExceptionAdvice() {
        when (exception) {
            is SSLException -> {
                when (exception) {
                    is SSLHandshakeException -> {
                        analyseResult.append("请检查您的手机是否修改过本地时间").append('\n')
                    }
                    else -> {
                        analyseResult.append("请检查您的手机是否更换过本地ca证书").append('\n')
                    }
                }
            }
            is SocketException -> {
                when (exception) {
                    is NoRouteToHostException -> {
                        if (this.networkType == "wifi") {
                            analyseResult.append("您的网络请求被拦截，请检查您的wifi环境是否有防火墙拦截").append('\n')
                        } else {
                            analyseResult.append("您的网络请求被拦截，请咨询您的运营商").append('\n')
                        }
                    }
                    is ConnectException -> {
                        analyseResult.append("请检查您的网络接入情况").append('\n')
                    }
                    else -> {
                        exception?.message?.let { message ->
                            if (message.contains("Connection reset")) {
                                analyseResult.append("您的网络请求可能被拦截，如持续出现此问题，请咨询您的运营商处理").append('\n')
                            }
                        }
                    }
                }
            }
            is UnknownHostException -> {
                // UnknownHostException is not a SocketException, so it needs its own branch here.
                if (this.networkType == "wifi") {
                    analyseResult.append("您当前的网络dns设置异常，请检查您的dns设置").append('\n')
                } else {
                    analyseResult.append("您当前的网络dns设置异常，请咨询您的运营商").append('\n')
                }
            }
            is SocketTimeoutException -> {
                analyseResult.append("您的网络环境不太稳定，建议稍后再试试").append('\n')
            }
            else -> {
                // A null exception also ends up here, and its type and message are then printed as
                // "null".
                analyseResult.append("您当前的网络有其他异常：${exception?.javaClass?.simpleName}:${exception?.message}").append('\n')
            }
        }
    }

    /**
     * The checks run in this order: header, no network, not connectable, VPN, proxy, weak signal,
     * then reachability. Each early return hands back the accumulated text.
     */
    fun diagnose(): String {
        analyseResult.append("当前诊断版本v1.0").append("\n")
        analyseResult.append("诊断结果：").append("\n")
        analyseResult.append("\n")

        if (networkType == "none") {
            analyseResult.append("检测到您当前未连接网络，请检查网络连接后再试").append("\n")
            return analyseResult.toString()
        }

        // If neither a Wi-Fi nor a mobile connection is reported, this stays empty and the
        // messages below leave out the connection type.
        var netWork = ""
        if (CronetHelper.isWifiConnected()) {
            netWork = "WIFI"
        } else if (CronetHelper.isMobileConnected()) {
            netWork = "流量"
        }

        // Only an explicit false stops here; a null value lets the checks continue.
        if (connectable == false) {
            analyseResult.append("检测到您当前连接的"+ netWork + "网络状态异常，请检查网络接入或者咨询相应网络提供商").append("\n")
            return analyseResult.toString()
        }

        if (isVpn == true) {
            analyseResult.append("检测到您当前连接了vpn，请关闭vpn后再试").append("\n")
            return analyseResult.toString()
        }

        if (isProxy == true) {
            analyseResult.append("检测到您当前连接了代理服务器，请取消连接代理服务后再试").append("\n")
            return analyseResult.toString()
        }

        if (signalLevel == "信号差" || signalLevel == "无信号") {
            analyseResult.append("检测到您当前设备" + netWork + "网络信号较弱，建议在网络稳定的场所再试试").append("\n")
            return analyseResult.toString()
        }

        val isBaiduReachable = isReachable(baiduReachable)
        val isAppHostReachable = isReachable(appHostReachable)
        val isInterface3Reachable = isReachable(interface3Reachable)

        // A reachable interface3 takes precedence over the other two probes.
        if (isInterface3Reachable) {
            if (httpSuccess == true) {
                analyseResult.append("未检测到您当前设备的网络问题，如仍然无法连接，请联系客服处理").append("\n")
                return analyseResult.toString()
            } else {
                appendExceptionAdvice()
                analyseResult.append("如以上仍然无法解决您的问题，请联系客服处理").append("\n")
                return analyseResult.toString()
            }
        } else if (isBaiduReachable && isAppHostReachable) {
            var advice = ""
            if (CronetHelper.isWifiConnected()) {
                advice = "如您使用的是家庭wifi，请检查您的路由器设置，如您使用的是公共wifi，请联系网络管理员处理"
            } else if (CronetHelper.isMobileConnected()) {
                advice = "请联系您的网络运营商处理"
            }
            analyseResult.append("您当前"+netWork+"网络环境Acme无法连接网络，").append(advice).append("\n")
            return analyseResult.toString()
        } else if (!isBaiduReachable && !isAppHostReachable) {
            // The raw networkType value is inserted into the text as it stands.
            analyseResult.append("您当前"+netWork+"网络环境Acme无法连接网络，如其他app可以正常访问网络，请检查是否关闭了Acme" + networkType
                    + "网络下连接网络的权限").append("\n")
            return analyseResult.toString()
        } else {
            analyseResult.append("您的网络环境不太稳定，建议稍后再试试").append("\n")
            return analyseResult.toString()
        }
    }

    override fun toString(): String {
        // The appHostReachable value is printed under the label acmeReachable.
        return "Analyse(analyseResult=$analyseResult, networkType=$networkType, signalLevel=$signalLevel, isVpn=$isVpn, freeFlowType=$freeFlowType, freeFlowStatus=$freeFlowStatus, isProxy=$isProxy, hasSimCard=$hasSimCard, connectable=$connectable, baiduReachable=$baiduReachable, interface3Reachable=$interface3Reachable, acmeReachable=$appHostReachable, musicMReachable=$musicMReachable, dnsFailed=$dnsFailed, httpSuccess=$httpSuccess)"
    }

    companion object
}
