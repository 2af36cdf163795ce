package com.netease.cloudmusic.network.cronet

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.wifi.WifiManager
import android.telephony.CellInfo
import android.telephony.CellInfoGsm
import android.telephony.CellInfoLte
import android.telephony.CellInfoNr
import android.telephony.CellInfoWcdma
import android.telephony.TelephonyManager
import com.netease.cloudmusic.common.ApplicationWrapper

/**
 * The state of the device's network as the network statistics and diagnosis read it: the
 * transport (wifi, cellular generation, none), the signal, the operator, proxy and VPN.
 */
object CronetHelper {

    /** Kotlin callers reach the helper as CronetHelper.instance too. */
    @JvmStatic
    val instance: CronetHelper
        get() = this

    private fun context(): Context = ApplicationWrapper.getInstance()

    private fun capabilities(): NetworkCapabilities? {
        val cm = context().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return null
        return cm.getNetworkCapabilities(cm.activeNetwork ?: return null)
    }

    private fun has(transport: Int): Boolean = capabilities()?.hasTransport(transport) == true

    @JvmStatic
    fun isWifi(): Boolean = has(NetworkCapabilities.TRANSPORT_WIFI)

    @JvmStatic
    fun isWifiConnected(): Boolean = isWifi() && isConnectable()

    @JvmStatic
    fun isCellular(): Boolean = has(NetworkCapabilities.TRANSPORT_CELLULAR)

    @JvmStatic
    fun isMobile(): Boolean = isCellular()

    @JvmStatic
    fun isMobileConnected(): Boolean = isCellular() && isConnectable()

    @JvmStatic
    fun isVpn(): Boolean = has(NetworkCapabilities.TRANSPORT_VPN)

    /** Whether the active network has internet access. */
    @JvmStatic
    fun isConnectable(): Boolean =
        capabilities()?.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) == true

    /** Whether wifi is the only transport of the active network. */
    fun isWifiOnly(): Boolean = isWifi() && !isCellular()

    fun isMobileOnly(): Boolean = isCellular() && !isWifi()

    /**
     * "wifi", "2g", "3g", "4g", "5g", "cellular" (generation unknown), "ethernet", "other" or
     * "none".
     */
    @JvmStatic
    fun networkType(): String {
        val caps = capabilities() ?: return "none"
        return when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> cellularGeneration()
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
    }

    @JvmStatic
    fun getNetworkType(): String = networkType()

    @JvmStatic
    fun getNetType(): String = networkType()

    private fun telephony(): TelephonyManager? =
        context().getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    @Suppress("MissingPermission")
    private fun cellularGeneration(): String = try {
        when (telephony()?.dataNetworkType) {
            TelephonyManager.NETWORK_TYPE_GPRS, TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA, TelephonyManager.NETWORK_TYPE_1xRTT -> "2g"
            TelephonyManager.NETWORK_TYPE_UMTS, TelephonyManager.NETWORK_TYPE_HSDPA,
            TelephonyManager.NETWORK_TYPE_HSUPA, TelephonyManager.NETWORK_TYPE_HSPA,
            TelephonyManager.NETWORK_TYPE_EVDO_0, TelephonyManager.NETWORK_TYPE_EVDO_A,
            TelephonyManager.NETWORK_TYPE_HSPAP -> "3g"
            TelephonyManager.NETWORK_TYPE_LTE -> "4g"
            TelephonyManager.NETWORK_TYPE_NR -> "5g"
            else -> "cellular"
        }
    } catch (e: SecurityException) {
        "cellular"
    }

    @JvmStatic
    fun operatorName(): String = telephony()?.networkOperatorName ?: ""

    /** Whether a ready SIM card can carry traffic. */
    @JvmStatic
    fun isFreeFlow(): Boolean = telephony()?.simState == TelephonyManager.SIM_STATE_READY

    @JvmStatic
    fun isWifiProxy(): Boolean = !System.getProperty("http.proxyHost").isNullOrEmpty()

    /** The RSSI of the connected wifi in dBm; -127 when none is known. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getWifiRssi(): Int =
        (context().applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager)?.connectionInfo?.rssi ?: -127

    @JvmStatic
    fun wifiSignal(): Int = getWifiRssi()

    /** The registered cell: its kind, dBm and level (0 to 4). */
    class CellSignal(private val type: String, private val dbm: Int, private val level: Int) {
        fun cellType(): String = type
        fun dbm(): Int = dbm
        fun level(): Int = level
    }

    @Suppress("MissingPermission")
    @JvmStatic
    fun cellSignalInfo(): CellSignal {
        val cell: CellInfo? = try {
            telephony()?.allCellInfo?.firstOrNull { it.isRegistered }
        } catch (e: SecurityException) {
            null
        }
        val strength = when (cell) {
            is CellInfoLte -> cell.cellSignalStrength
            is CellInfoNr -> cell.cellSignalStrength
            is CellInfoWcdma -> cell.cellSignalStrength
            is CellInfoGsm -> cell.cellSignalStrength
            else -> null
        }
        return CellSignal(cell?.javaClass?.simpleName ?: "", strength?.dbm ?: -127, strength?.level ?: 0)
    }

    /** Reads the cellular signal strength in dBm. */
    class SignalStrengthMonitor {
        fun getSignalStrength(): Int = cellSignalInfo().dbm()
    }

    @JvmStatic
    fun getSignalStrengthMonitor(): SignalStrengthMonitor = SignalStrengthMonitor()

    /** One line for the activity log: type, operator, VPN, proxy and reachability. */
    @JvmStatic
    fun getInfo(): String =
        "type=${networkType()}, operator=${operatorName()}, vpn=${isVpn()}, proxy=${isWifiProxy()}, connectable=${isConnectable()}"
}
