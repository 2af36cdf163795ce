/*
 * Decides whether the device has a usable network connection. isNetworkConnected delegates to
 * hasActiveNetwork. On API 23 and above, that method reads the active network's capabilities and
 * accepts wifi, cellular, ethernet or bluetooth transport. When that check fails it falls back to
 * the per-type checks in hasLegacyNetwork, and below API 23 only those checks run.
 */
package com.netease.cloudmusic.iot.base.audio.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.utils.DebugUtils
import com.netease.cloudmusic.utils.DeviceInfoUtils
import kotlin.jvm.JvmStatic

object NetworkConnectivityUtils {

    @SuppressLint("MissingPermission")
    private fun hasActiveNetwork(): Boolean {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val cm = ApplicationWrapper.getInstance()
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network = cm.activeNetwork
                // getNetworkCapabilities can return null, for example with no active network;
                // comparing the safe-call result to true turns null into false so the legacy
                // checks still get a chance.
                cm.getNetworkCapabilities(network)?.run {
                    hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                        hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                } == true || hasLegacyNetwork()
            } else {
                hasLegacyNetwork()
            }
        } catch (e: Exception) {
            // Debuggable builds print and rethrow the exception so the failure is visible, while
            // other builds swallow it and report no network.
            if (DebugUtils.isDebuggable()) {
                e.printStackTrace()
                throw e
            }
            false
        }
    }

    @Suppress("DEPRECATION")
    private fun hasLegacyNetwork(): Boolean {
        return (DeviceInfoUtils.isWifiNetwork() ||
            DeviceInfoUtils.isBluetoothNetwork() ||
            DeviceInfoUtils.isEthernetNetwork() ||
            DeviceInfoUtils.isMobileNetwork())
    }

    @JvmStatic
    fun isNetworkConnected(): Boolean {
        return hasActiveNetwork()
    }
}
