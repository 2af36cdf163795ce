/*
 * Gets a single location fix through AMapLocationClient and passes it to a weakly held
 * LocationChangeListener. The constructor sets up the client with a one-shot, high-accuracy
 * option. requestLocation starts the client and arms a 30-second timeout on a main-looper Handler.
 * The client callback and the timeout both call stopLocation, which removes the pending timeout
 * and unregisters the callback, so normally only one result is reported. A failed fix or a timeout
 * reaches the listener as coordinates of Double.MIN_VALUE.
 */
package com.netease.cloudmusic.core.location2

import android.os.Handler
import android.os.Looper
import androidx.annotation.WorkerThread
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.core.LocationProvider
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

internal class LocationHelper(listener: LocationProvider.LocationChangeListener) {
    private val handler = Handler(Looper.getMainLooper())
    private var locationClient: AMapLocationClient
    private var locationOption: AMapLocationClientOption
    private var locationListener: AMapLocationListener = LocationListenerImpl()
    /**
     * Held weakly so this helper does not keep the listener alive; if the listener has been
     * collected, the result is dropped.
     */
    private val listenerRef: WeakReference<LocationProvider.LocationChangeListener>

    init {
        locationOption = AMapLocationClientOption().apply {
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            // The interval is one day plus one millisecond; because isOnceLocation is set, the
            // client is asked for a single fix.
            interval = TimeUnit.DAYS.toMillis(1) + 1
            isNeedAddress = true
            isOnceLocation = true
            AMapLocationClientOption.setOpenAlwaysScanWifi(false)
        }
        listenerRef = WeakReference(listener)
        locationClient = AMapLocationClient(ApplicationWrapper.getInstance().applicationContext).apply {
            setLocationOption(locationOption)
            setLocationListener(locationListener)
        }
    }

    @WorkerThread
    private fun reportLocation(location: AMapLocation?) {
        // A null location becomes Double.MIN_VALUE, the smallest positive double, for both
        // coordinates; listeners receive this in place of a real position.
        val lat = location?.latitude ?: Double.MIN_VALUE
        val lng = location?.longitude ?: Double.MIN_VALUE
        val weakListener = listenerRef.get()
        weakListener?.onLocationChanged(lat, lng)
        // 需要地址信息的监听者额外收到一份数据
        if (weakListener is LocationProvider.LocationDataListener) {
            // Address keys are added only for a non-null location, so a failed or timed-out
            // request sends just lat and lon.
            val data = HashMap<String, Any>().apply {
                this["lat"] = lat
                this["lon"] = lng
                if (location != null) {
                    this["county"] = location.country
                    this["locality"] = location.city
                    this["subLocality"] = location.district
                    this["thoroughfare"] = location.street
                    this["province"] = location.province
                }
            }
            weakListener.onDataReceived(data)
        }
    }

    @WorkerThread
    private fun stopLocation() {
        handler.removeCallbacksAndMessages(null)
        locationClient.apply {
            stopLocation()
            unRegisterLocationListener(locationListener)
            onDestroy()
        }
    }

    fun requestLocation() {
        // 重置
        handler.removeCallbacksAndMessages(null)
        // 30S保底，超时按定位失败处理
        locationClient.startLocation()
        handler.postDelayed({
            reportLocation(null)
            stopLocation()
        }, TimeUnit.SECONDS.toMillis(30))
    }

    @WorkerThread
    private inner class LocationListenerImpl : AMapLocationListener {

        override fun onLocationChanged(location: AMapLocation?) {
            // 不管是否成功，直接停止
            stopLocation()
            // A null location or any nonzero errorCode is reported as a failure.
            if (location?.errorCode == 0) {
                reportLocation(location)
            } else {
                reportLocation(null)
            }
        }
    }

    companion object
}
