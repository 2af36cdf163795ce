/*
 * Sends the device manufacturer and its Bluetooth name to the server when upload() is called. It
 * builds its own Retrofit API from the shared network service and adds CookieHeaderInterceptor
 * when the call factory is an OkHttpClient, so each upload carries the device cookie. On Android
 * 10 and later it first requests the OAID on a background task and uploads from that callback. On
 * older versions it uploads directly, and the result is only logged.
 */
package com.netease.cloudmusic.deviceinfo

import android.os.Build
import android.provider.Settings
import android.util.Log
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.network.INetworkService
import com.netease.cloudmusic.task.LoadingTask
import com.netease.cloudmusic.utils.DeviceUtils
import com.netease.cloudmusic.utils.oaid.OaidProvider
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 上传设备厂商和设备名称
 */
object DeviceInfoReporter {

    private val cookieInterceptor = CookieHeaderInterceptor()

    /**
     * The shared client is copied through newBuilder, so the interceptor affects only this API,
     * and as a network interceptor it runs after OkHttp adds its own headers; any other factory
     * gets the plain API without the cookie values.
     */
    private val api: DeviceInfoApi = ServiceFacade.get(INetworkService::class.java).apiRetrofit.callFactory().let {
        if (it is OkHttpClient) {
            val builder = it.newBuilder()
            builder.addNetworkInterceptor(cookieInterceptor)
            ServiceFacade.get(INetworkService::class.java).apiRetrofit.newBuilder().client(builder.build()).build().create(DeviceInfoApi::class.java)
        } else {
            ServiceFacade.get(INetworkService::class.java).apiRetrofit.create(DeviceInfoApi::class.java)
        }
    }

    fun upload() {
        if (DeviceUtils.isAndroid10OrLater()) {
            getLimitedModeToken()
        } else {
            collectAndUpload()
        }
    }

    private fun collectAndUpload() {
        var bluetoothName: String? = null
        try {
            // Any exception is printed and leaves the name null, which is then sent as an empty
            // string, like a null manufacturer.
            bluetoothName = Settings.Secure.getString(ApplicationWrapper.getInstance().contentResolver, "bluetooth_name")
        } catch (e: Exception) { e.printStackTrace() }

        api.uploadDeviceInfo(Build.MANUFACTURER ?: "", bluetoothName ?: "")
                .enqueue(UploadCallback())
    }

    private fun getLimitedModeToken() {
        LoadingTask.submitTask {
            // The callback ignores the identifier it receives and only starts the upload, so on
            // newer versions nothing is sent until OaidProvider answers.
            OaidProvider.getInstance().getOaid(ApplicationWrapper.getInstance()) { oaid ->
                DeviceInfoReporter.collectAndUpload()
            }
        }
    }

    /**
     * onResponse runs for any HTTP response, error statuses included, and neither path retries.
     */
    private class UploadCallback : Callback<ResponseBody> {
        override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
            Log.i("DeviceInfoUpload", "upload failed: ${t.message}")
        }

        override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
            Log.i("DeviceInfoUpload", "upload success")
        }
    }
}
