/*
 * Provides shared cache support. It lazily parses the remote custom config, decides whether
 * caching is enabled, runs cache work on an IO coroutine scope, reports exceptions to Monitor, and
 * reads response bodies into byte arrays. On KitKat and earlier it copies the body stream by hand
 * instead of calling bytes().
 */
package com.netease.iot.base.cache

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.network.retrofit.createMoshi
import com.netease.cloudmusic.utils.DeviceUtils
import com.netease.iot.base.cache.bean.IotCacheCustomConfig
import java.io.ByteArrayOutputStream
import java.io.InputStream
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.ResponseBody

object IotCacheHelper {

    /**
     * Falls back to a default IotCacheCustomConfig when the service or config entry is absent,
     * when parsing returns null, or when anything throws, so this value is never null.
     */
    val customConfig: IotCacheCustomConfig by lazy {
        try {
            val iCustomConfig: ICustomConfig? = ServiceFacade.get(ICustomConfig::class.java)
            val iotConfig: JSONObject? = iCustomConfig?.getAppCustomConfig("IuRPVVmc3WWul9fT", null, "iot#iot_api_cache_config")
            if (iCustomConfig != null && iotConfig != null) {
                val requestAdapter = createMoshi().adapter(IotCacheCustomConfig::class.java)
                requestAdapter.fromJson(iotConfig.toJSONString())
            } else {
                null
            }
        } catch (e: Throwable) {
            null
        } ?: IotCacheCustomConfig()
    }

    private val canUseBytes = !DeviceUtils.isKitKatOrEarlier()

    /**
     * Caching is on for newer devices, and on KitKat or earlier only when the config sets
     * enableApi19. Reading customConfig here forces the lazy load when the object initializes.
     */
    val enabled = customConfig.enableApi19 || canUseBytes

    /**
     * SupervisorJob keeps one failed launch from cancelling the others.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    fun launchInScope(context: CoroutineContext, block: suspend CoroutineScope.() -> Unit) {
        scope.launch(context, block = block)
    }

    fun logMessage(message: String) {
        // Logging is disabled.
    }

    fun reportException(e: Exception) {
        val traceBuilder = StringBuilder()
        // Each non-null frame goes on its own tab-indented line, sent as the traces field.
        e.stackTrace.forEach {
            if (it != null) {
                traceBuilder.append("\n\tat\t").append(it)
            }
        }
        (ServiceFacade.get(Monitor::class.java))?.logActiveReport("IotCache", 1.0, "warn",
                "errorMessage", e.toString(),
                "traces", traceBuilder.toString())
    }

    fun readResponseBytes(responseBody: ResponseBody): ByteArray {
        if (canUseBytes) {
            return responseBody.bytes()
        } else {
            val inputStream: InputStream = responseBody.byteStream()
            val baos = ByteArrayOutputStream()
            return try {
                val buffer = ByteArray(2048)
                var len: Int
                do {
                    len = inputStream.read(buffer)
                    if (len != -1) {
                        baos.write(buffer, 0, len)
                    }
                } while (len != -1)
                baos.toByteArray()
            } catch (e: Exception) {
                e.printStackTrace()
                ByteArray(0)
            } finally {
                inputStream.close()
                baos.close()
            }
        }
    }

}
