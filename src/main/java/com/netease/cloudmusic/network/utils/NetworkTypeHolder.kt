/*
 * Tracks the device's current network type and tells registered listeners when it changes.
 * startMonitoring registers one lazily created NetworkStateListener with the global event manager.
 * Each callback maps the new integer type to a NetworkType and stores it, then notifies listeners
 * only if the mapped value differs from the previous one. Listeners live in a copy-on-write list,
 * so they can be added or removed while a notification is iterating.
 */
package com.netease.cloudmusic.network.utils

import android.annotation.SuppressLint
import android.content.Context
import android.net.NetworkInfo
import com.netease.cloudmusic.appground.IAppGlobalEventManager
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.listener.NetworkStateListener
import com.netease.cloudmusic.monitor.Monitor
import java.util.concurrent.CopyOnWriteArrayList

@SuppressLint("StaticFieldLeak")
object NetworkTypeHolder {
  val appContext = ApplicationWrapper.getInstance().applicationContext as Context
  /**
   * Stays UNKNOWN until the first state callback arrives.
   */
  var networkType: NetworkType = NetworkType.UNKNOWN
  private val listeners = CopyOnWriteArrayList<NetworkTypeListener>()
  private val stateListener by lazy {
    object : NetworkStateListener {
      override fun onReceiveNetworkState(type: Int, newType: Int, info: NetworkInfo) {
        val oldNetworkType = networkType
        networkType = toNetworkType(newType)
        // The comparison is on the mapped value, so a raw change from 3 to 5 maps OTHER to OTHER
        // and notifies nothing.
        if (networkType != oldNetworkType) {
          val message = StringBuilder("notifyNetworkTypeChanged:")
              .append("oldNetworkType:").append(oldNetworkType)
              .append(" ").append("newNetworkType:").append(networkType)
              .toString()
          notifyListeners(oldNetworkType, networkType)
        }
      }
    }
  }

  // 0: none, 1: mobile, 2: wifi
  private fun toNetworkType(type: Int): NetworkType {
    // Any value other than 0, 1 or 2 maps to OTHER.
    return when (type) {
      0 -> NetworkType.NONE
      1 -> NetworkType.CELLULAR
      2 -> NetworkType.WIFI
      else -> NetworkType.OTHER
    }
  }

  private fun notifyListeners(oldNetworkType: NetworkType, newNetworkType: NetworkType) {
    // Listeners run synchronously on the callback's thread; one that throws stops the rest from
    // being called.
    for (listener in listeners) {
      listener.onNetworkTypeChanged(oldNetworkType, newNetworkType)
    }
  }

  val isCellular: Boolean
    get() = networkType == NetworkType.CELLULAR
  val isWifi: Boolean
    get() = networkType == NetworkType.WIFI

  fun addListener(networkTypeListener: NetworkTypeListener) {
    listeners.add(networkTypeListener)
  }

  fun removeListener(networkTypeListener: NetworkTypeListener) {
    listeners.remove(networkTypeListener)
  }
  /**
   * Returns true only when registration did not throw. A failure is printed and reported as a
   * warning to Monitor if that service is present.
   */
  fun startMonitoring() : Boolean {
    var success = false
    try {
      ServiceFacade.get(IAppGlobalEventManager::class.java).registerNetworkStateReceiver(stateListener)
      success = true
    } catch (ex: Exception) {
      ex.printStackTrace()
      val monitor = ServiceFacade.get(Monitor::class.java)
      monitor?.logActiveReport(
          "NetworkTypeHolder",
          1.0,
          "warn",
          "start error," + "message:${ex.message}"
      )
    }
    return success

  }
}
