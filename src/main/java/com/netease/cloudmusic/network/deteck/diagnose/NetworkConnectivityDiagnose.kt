/*
 * Measures how well the device reaches three fixed hosts and records the outcome both in a text
 * report and in reachability fields on NetworkDiagnosis. runDiagnosis first lists routable local
 * IPv4 addresses on usable interfaces. For each local address, measureNodeRate resolves a host,
 * keeps candidates of the same address family, and opens a TCP connection to port 443 from that
 * local address. When no local address qualifies, the same hosts are checked with
 * InetAddress.isReachable instead. Each rate is the share of candidate addresses that answered,
 * between 0 and 1.
 */
package com.netease.cloudmusic.network.deteck.diagnose

import com.netease.cloudmusic.network.NetworkManager as NetworkFacade
import com.netease.cloudmusic.network.cronet.CronetHelper
import com.netease.cloudmusic.network.cronet.CronetManager
import com.netease.cloudmusic.network.deteck.diagnosis.NetworkDiagnosis
import java.io.IOException
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.Socket
import java.net.UnknownHostException

class NetworkConnectivityDiagnose:DiagnoseTask() {
    override suspend fun runDiagnosis(networkDiagnosis: NetworkDiagnosis?): String {
        diagnoseResult.append("--网络连通性诊断")
        diagnoseResult.appendLine()
        // The client IPs are read from the network manager's config and printed as they are, so a
        // null value appears as the text null.
        val ipv4 = NetworkFacade.getInstance().config.clientIpv4
        val ipv6 = NetworkFacade.getInstance().config.clientIpv6
        diagnoseResult.append("当前的外网ipv4为:"+ipv4)
        diagnoseResult.appendLine()
        diagnoseResult.append("当前的外网ipv6为:"+ipv6)
        diagnoseResult.appendLine()
        diagnoseResult.appendLine()

        val localAddresses = listLocalAddresses()
        // The map is empty both when no interface is usable and when an interface's only addresses
        // are IPv6 or non-routable.
        if (localAddresses.isEmpty()) {
            diagnoseResult.append("未找到合适的网络接口，通过ping测试")
            diagnoseResult.appendLine()
            networkDiagnosis?.baiduReachable = measureNodeRate(null, "baidu.com", "百度")
            networkDiagnosis?.appHostReachable = measureNodeRate(null, "portal.example", "传媒")
            networkDiagnosis?.interface3Reachable = measureNodeRate(null, "api.service.example", "主站")
            return diagnoseResult.toString()
        }

        localAddresses.keys.forEach { networkInterface ->
            val addresses = localAddresses[networkInterface].orEmpty()
            addresses.forEach { address ->
                val localAddress = address.canonicalHostName
                diagnoseResult.append("当前接口的本地IP是"+networkInterface.displayName+":"+localAddress)
                diagnoseResult.appendLine()
                diagnoseResult.appendLine()
                // The values are set once per local address, not once per run.
                networkDiagnosis?.baiduReachable = measureNodeRate(address, "baidu.com", "百度")
                networkDiagnosis?.appHostReachable = measureNodeRate(address, "portal.example", "传媒")
                networkDiagnosis?.interface3Reachable = measureNodeRate(address, "api.service.example", "主站")
            }
        }
        return diagnoseResult.toString()
    }

    private fun measureNodeRate(
        address: InetAddress?,
        host: String,
        label: String
    ): Float {
        // Only a resolution failure is caught and counted as 0, and any other exception propagates
        // out of runDiagnosis.
        val reachabilityRate = try {
            measureSuccessRate(address, host)
        } catch (e: UnknownHostException) {
            diagnoseResult.append("${label}节点解析失败：${e.message}")
            diagnoseResult.appendLine()
            0f
        }
        // The rate is a fraction, so 3 reachable out of 4 candidates gives 0.75 and prints 75.0%.
        diagnoseResult.append("${label}节点连通性为：${reachabilityRate * 100}%")
        diagnoseResult.appendLine()
        diagnoseResult.appendLine()
        return reachabilityRate
    }

    private fun measureSuccessRate(
        address: InetAddress?,
        host: String
    ): Float {
        // Hosts recognised by isInterface3Host get their addresses from the Cronet manager's
        // diagnoseIp, and all others from resolveDomain. A null list ends the check with 0.
        val addresses = if (NetworkHealthChecker.instance.isInterface3Host(host)) {
            CronetManager.getInstance().diagnoseIp(host)
        } else {
            NetworkHealthChecker.instance.resolveDomain(host)
        } ?: return 0f

        val filteredAddresses = filterByAddressFamily(address, addresses)
        val total = filteredAddresses.size
        var success = 0
        // Candidates are tried one after another with a 1000 ms timeout each, so the call can
        // block for about a second per unreachable address.
        filteredAddresses.forEach { diagnosticAddress ->
            val reachable = if (address != null) {
                isTcpReachable(address, diagnosticAddress, 1_000)
            } else {
                // With no local address there is no bound socket, so InetAddress.isReachable makes
                // its own probe with the same timeout.
                val reachable = diagnosticAddress.isReachable(1_000)
                if(reachable){
                    diagnoseResult.append("address:${diagnosticAddress.hostAddress} is reachable!")
                    diagnoseResult.appendLine()
                }else{
                    diagnoseResult.append("address:${diagnosticAddress.hostAddress} is not reachable!")
                    diagnoseResult.appendLine()
                }
                reachable

            }
            if (reachable) {
                success++
            }
        }
        // Guards against 0/0, for example when an IPv4 local address meets a host that resolved
        // only to IPv6 candidates.
        return if (total == 0) 0f else success.toFloat() / total
    }

    private fun filterByAddressFamily(
        address: InetAddress?,
        candidates: List<InetAddress>
    ): List<InetAddress> {
        // The fallback path passes null, so every resolved address is tested.
        if (address == null) {
            return candidates
        }

        return when (address) {
            is Inet4Address -> candidates.filterIsInstance<Inet4Address>()
            is Inet6Address -> candidates.filterIsInstance<Inet6Address>()
            else -> candidates
        }
    }

    private fun isTcpReachable(
        localAddress: InetAddress,
        remoteAddress: InetAddress,
        timeoutMs: Int
    ): Boolean {
        val socket = Socket()
        return try {
            // Port 0 lets the system pick the local port while fixing the source address, so the
            // connection uses the tested interface's address.
            socket.bind(InetSocketAddress(localAddress, 0))
            socket.connect(InetSocketAddress(remoteAddress, 443), timeoutMs)
            diagnoseResult.append("address:${remoteAddress.hostAddress} is reachable!")
            diagnoseResult.appendLine()
            true
        } catch (exception: IOException) {
            exception.printStackTrace()
            diagnoseResult.append("address:${remoteAddress.hostAddress} is unreachable!" +
                    " localaddress:${localAddress.hostAddress}" +
                    " cause:${exception.message}")
            diagnoseResult.appendLine()
            diagnoseResult.appendLine()
            false
        } finally {
            // The socket is closed on success and on failure. A bind failure is also an
            // IOException, so it counts as unreachable.
            socket.close()
        }
    }

    private fun listLocalAddresses(): Map<NetworkInterface, List<InetAddress>> {
        val results = mutableMapOf<NetworkInterface, List<InetAddress>>()
        val interfaces = NetworkInterface.getNetworkInterfaces()
        while (interfaces.hasMoreElements()) {
            val ni = interfaces.nextElement()
            if (!isUsableInterface(ni)) {
                continue
            }
            // Only routable IPv4 addresses are kept, and an interface left with none is left out
            // of the map.
            val addresses = ni.inetAddresses
            val filtered = mutableListOf<InetAddress>()
            while (addresses.hasMoreElements()) {
                val localInetAddress = addresses.nextElement()
                if (!isRoutableAddress(localInetAddress)) {
                    continue
                }
                val isInet4 = localInetAddress is Inet4Address
                val isInet6 = localInetAddress is Inet6Address
                // IPv6 addresses are skipped
                if (!isInet4 && isInet6) {
                    continue
                }
                filtered.add(localInetAddress)
            }
            if (filtered.isNotEmpty()) {
                results[ni] = filtered
            }
        }
        return results
    }

    private fun isUsableInterface(networkInterface: NetworkInterface): Boolean {
        if (networkInterface.isLoopback || networkInterface.isVirtual) {
            return false
        }
        // The interface type is judged from substrings of the display name. When the helper
        // reports Wi-Fi only, just names containing "wlan" pass, and when it reports mobile only,
        // just names containing "rmnet" pass.
        val isWlan = networkInterface.displayName.contains("wlan")
        val isRmnet = networkInterface.displayName.contains("rmnet")
        if (CronetHelper.instance.isWifiOnly() && !isWlan) {
            return false
        }
        if (CronetHelper.instance.isMobileOnly() && !isRmnet) {
            return false
        }
        // An interface named exactly "rmnet_ims00" is excluded even when it passes every other
        // check.
        return networkInterface.displayName != "rmnet_ims00"
    }

    private fun isRoutableAddress(address: InetAddress): Boolean {
        // Site-local (private) addresses pass this check, so a device behind NAT still has its LAN
        // address tested.
        return !address.isLoopbackAddress &&
                !address.isAnyLocalAddress &&
                !address.isLinkLocalAddress &&
                !address.isMulticastAddress &&
                !address.isMCGlobal &&
                !address.isMCLinkLocal &&
                !address.isMCNodeLocal &&
                !address.isMCOrgLocal &&
                !address.isMCSiteLocal
    }
}
