/*
 * Wraps the WatchMan security SDK behind SecurityApi: it initializes the SDK once, supplies the
 * device id and tokens, and adds device cookies to OkHttp cookie lists and to the WebView cookie
 * store. getToken returns only an empty string until initShield has succeeded, because it checks
 * the shieldInitialized flag that the init callback sets. Both calls block the calling thread with
 * runBlocking until the SDK callback resumes the coroutine. They share the instance monitor with
 * setTrackId, so on one instance these three never overlap. The SDK's own HTTP traffic goes
 * through NetClient, which turns the app's request results into (status, body) pairs.
 */
package com.netease.cloudmusic.core.security

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.util.Log
import android.util.Pair
import android.webkit.CookieManager
import androidx.core.content.ContextCompat
import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.core.isecurity.SecurityApi
import com.netease.cloudmusic.core.isecurity.SecurityOptions
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.exception.NetworkException
import com.netease.cloudmusic.network.request.PostRequest
import com.netease.cloudmusic.utils.ChannelUtil
import com.netease.mobsec.AbstractNetClient
import com.netease.mobsec.GetTokenCallback
import com.netease.mobsec.InitCallback
import com.netease.mobsec.WatchMan
import com.netease.mobsec.WatchManConf
import java.io.IOException
import java.io.UnsupportedEncodingException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.runBlocking
import okhttp3.Cookie
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody

class Security : SecurityApi, INoProguard {
    companion object {

        /**
         * This flag lives in the companion, so every Security instance sees the same value.
         */
        private var riskControlEnable = false

        fun isRiskControlEnabled(): Boolean {
            return riskControlEnable
        }

        fun setRiskControlEnabled(enabled: Boolean) {
            riskControlEnable = enabled
        }

        private const val TAG = "Security"
    }

    /**
     * Each read builds a new SecurityCookieInterceptor; no instance is cached.
     */
    val interceptor: Interceptor
        get() = SecurityCookieInterceptor()
    /**
     * trackId is copied into the config at init time, and setTrackId also pushes later changes
     * straight to the SDK.
     */
    private var trackId = ""
    private var shieldInitialized = false

    // 自定义配置
    private fun getConfig(options: SecurityOptions): WatchManConf {
        val config = WatchManConf()
        // 采集应用信息开关
        config.collectApk = options.collectApk
        // 采集传感器数据开关
        config.collectSensor = options.collectSensor
        // 标识渠道号
        config.channel = ChannelUtil.channel
        // 风控查询id
        config.customTrackId = trackId
        config.setOnCoroutines(true)
        // The SDK's HTTP calls run through the app's own request stack via NetClient.
        config.setAbstractNetClient(NetClient())
        return config
    }

    override fun initShield(id: String) {
        initShield(id, SecurityOptions())
    }

    @Synchronized
    @SuppressLint("LogNotTimber")
    fun initShield(id: String, options: SecurityOptions) {
        // After a successful init a repeat call returns at once; after a failed init the flag
        // stays false, so a later call tries again.
        if (shieldInitialized) {
            return
        }
        // runBlocking together with suspendCoroutine turns the callback API into a blocking call,
        // and the thread waits until the callback resumes the coroutine.
        runBlocking {
            suspendCoroutine<Unit> { continuation ->
                WatchMan.init(
                    ApplicationWrapper.getInstance(),
                    id,
                    getConfig(options),
                    InitCallback { code, msg ->
                        if (code == 200) {
                            shieldInitialized = true
                        } else {
                            Log.e(TAG, msg)
                        }
                        // The coroutine is resumed for both outcomes; without this, runBlocking
                        // would never return.
                        continuation.resume(Unit)
                    }
                )
            }
        }
    }

    @Synchronized
    override fun setTrackId(id: String) {
        trackId = id
        WatchMan.setCustomTrackId(id)
    }

    override fun getDeviceId(): String {
        return WatchMan.getDeviceId()
    }

    @Synchronized
    @SuppressLint("LogNotTimber")
    override fun getToken(): String {
        return runBlocking {
            // Before a successful init the method returns an empty string without calling the SDK.
            if (!shieldInitialized) {
                ""
            } else {
                suspendCoroutine<String> { continuation ->
                    try {
                        WatchMan.getToken(
                            500,
                            GetTokenCallback { state, msg, token ->
                                var result = token
                                // Any state other than 200 is logged and replaced with an empty
                                // token, so callers receive either the token or "".
                                if (state != 200) {
                                    Log.e(TAG, msg)
                                    result = ""
                                }
                                continuation.resume(result)
                            }
                        )
                    } catch (t: Throwable) {
                        // If WatchMan.getToken throws before its callback runs, the coroutine is
                        // resumed with "" so that runBlocking still returns.
                        continuation.resume("")
                        Log.e(TAG, t.message ?: "")
                    }
                }
            }
        }
    }

    @Throws(UnsupportedEncodingException::class)
    fun appendCookie(cookies: MutableList<Cookie>, domains: List<String>) {
        // 获取字段内容
        val cid = SecurityInfo.getCid()
        // Both values are read once before the loop, and each domain then gets one NMCID and one
        // NMDI cookie; with two domains, four cookies are added.
        val nmdi = SecurityInfo.getDeviceInfo()
        for (domain in domains) {
            cookies.add(Cookie.Builder().domain(domain).name("NMCID").value(cid).build())
            cookies.add(Cookie.Builder().domain(domain).name("NMDI").value(nmdi).build())
        }
    }

    fun registerCookieReceiver(
        context: Context,
        domains: List<String>
    ): BroadcastReceiver {
        val receiver = CookieReceiver(domains)
        // The receiver is registered as not exported on both branches: the framework overload on
        // Android 13 and later, ContextCompat before that. It is returned so the caller can
        // unregister it.
        val intentFilter = IntentFilter("com.netease.cloudmusic.core.security.SECURITY_COOKIE_CHANGED")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            ContextCompat.registerReceiver(context, receiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        return receiver
    }

    private class CookieReceiver(private val domains: List<String>) :
        BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Broadcasts that carry no cookie extra are ignored.
            val info = intent?.getStringExtra("cookie") ?: return
            val nmdiCookie = "NMDI=$info"
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptCookie(true)
            // Each domain gets the NMDI cookie both as given and with a leading dot; for domain d
            // it is set on d and on .d.
            for (domain in domains) {
                cookieManager.setCookie(domain, nmdiCookie)
                cookieManager.setCookie(".$domain", nmdiCookie)
            }
        }
    }

    private class NetClient : AbstractNetClient {
        /**
         * The request runs synchronously with the SDK's timeout and streaming off, and returns the
         * status code and the full body text; a missing body becomes "".
         */
        override fun sendGet(url: String?, timeout: Int): Pair<Int, String> {
            try {
                val cdnRequest =
                    RequestFactory.createTypedRequest(url)
                cdnRequest.setTimeout(timeout).setStreaming(false)
                val result =
                    cdnRequest.execute3()
                return Pair(result.statusCode, result.body()?.string()?:"")
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: NetworkException) {
                e.printStackTrace()
            }
            // IO and network failures are printed and reported as the fixed pair (601, "") instead
            // of being thrown; any other exception propagates to the SDK.
            return Pair(601, "")
        }

        /**
         * data is sent form-urlencoded, and a null payload is sent as an empty body; the result is
         * mapped the same way as in sendGet.
         */
        override fun sendPost(url: String?, data: String?, timeout: Int): Pair<Int, String> {
            try {
                val postRequest =
                    RequestFactory.createObjectRequest(url).setRequestBody(
                        RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), data ?: "")
                    ) as PostRequest
                postRequest.setTimeout(timeout).setStreaming(false)
                val result =
                    postRequest.execute3()
                return Pair(result.statusCode, result.body()?.string()?:"")
            } catch (e: IOException) {
                e.printStackTrace()
            } catch (e: NetworkException) {
                e.printStackTrace()
            }
            return Pair(601, "")
        }
    }
}
