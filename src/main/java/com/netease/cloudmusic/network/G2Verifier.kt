/*
 * Checks whether TLS works by sending one HEAD request through each of two differently built
 * OkHttp clients and reporting how each one went. verifyClients configures a builder's socket
 * factory, then startVerify finishes the client with redirects off and FixedDns, and enqueues the
 * call. The outcome is reported later by G2VerifyCallback, or at once when building or enqueueing
 * throws. Both paths go through sendPatchResult, which adds device and config fields and logs the
 * result to Monitor. Each client sits in its own try, so a failure setting up the first still lets
 * the second run.
 */
package com.netease.cloudmusic.network

import android.os.Build
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.monitor.Monitor
import com.netease.cloudmusic.network.utils.NetLog
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.Util

object G2Verifier {

    @JvmStatic
    fun verifyClients(client: OkHttpClient) {
        // 使用默认配置的 OkHttpClient 验证
        try {
            val builder = OkHttpClient.Builder()
            applySslSocketFactoryWithConnectionSpec(builder)
            startVerify(builder, "DefaultClient-open-tls")
        } catch (e: Exception) {
            NetLog.debugWithTag("G2Verifier", "DefaultClient creation failed: ${e.message}")
        }

        // 验证特殊客户端 G2TrustClient
        try {
            val builder = OkHttpClient.Builder()
            addCompatConnectionSpec(builder)
            startVerify(builder, "G2TrustClient")
        } catch (e: Exception) {
            NetLog.debugWithTag("G2Verifier", "G2TrustClient creation failed: ${e.message}")
        }
    }

    private fun applySslSocketFactoryWithConnectionSpec(builder: OkHttpClient.Builder) {
        val trustManager = Util.platformTrustManager()
        // With no platform trust manager, only the one-argument overload is used, because the
        // two-argument form also needs a trust manager.
        if (trustManager == null) {
            builder.sslSocketFactory(
                TlsSocketFactory(trustManager)
            )
            return
        }

        val sslSocketFactory = TlsSocketFactory(trustManager)
        builder.sslSocketFactory(sslSocketFactory, trustManager)
    }

    private fun addCompatConnectionSpec(builder: OkHttpClient.Builder) {
        val trustManager = Util.platformTrustManager()
        // The trust manager passed beside the factory is read back from the factory itself, so the
        // pair handed to the builder always matches.
        val sslSocketFactory = TlsSocketFactory.create(trustManager)
        builder.sslSocketFactory(
            sslSocketFactory,
            sslSocketFactory.trustManager
        )
    }

    private fun startVerify(builder: OkHttpClient.Builder, clientTag: String) {
        val startTime = System.currentTimeMillis()
        try {
            // Redirects are turned off so a 3xx reaches the callback as a failure with its code.
            // FixedDns sends the connection to its fixed address, while TLS still uses the URL's
            // host name.
            val client = builder
                .followRedirects(false)
                .followSslRedirects(false)
                .dns(FixedDns)
                .build()
            NetLog.debugWithTag("G2Verifier", "[$clientTag] Start G2 Verify")
            // enqueue returns at once, and the result arrives on OkHttp's dispatcher thread.
            // startTime is taken before build, so the reported cost includes building the client.
            client.newCall(
                Request.Builder()
                    .url("https://interface.example/api/music/multi/terminal/global/popup/earphone/device/list")
                    .addHeader("g2_verify", "1")
                    .head()
                    .build()
            ).enqueue(
                G2VerifyCallback(startTime, clientTag)
            )
        } catch (e: Exception) {
            val cost = System.currentTimeMillis() - startTime
            // A null message makes the safe call yield null, which is not true, so the class name
            // is reported. For example, "SSL handshake aborted" becomes "SSLHandshakeFailed".
            val isTlsError = e.message?.contains("SSL") == true
            sendPatchResult(
                status = "fail",
                errorType = if (isTlsError) "SSLHandshakeFailed" else e.javaClass.simpleName,
                costMs = cost,
                clientTag = clientTag
            )
            NetLog.warnWithTag("G2Verifier", "[$clientTag] Exception: ${e.message}")
        }
    }

    internal fun sendPatchResult(status: String, errorType: String?, costMs: Long, clientTag: String) {
        // When ServiceFacade returns no Monitor, the result is dropped without any log.
        ServiceFacade.get(Monitor::class.java)?.let { monitor ->
            try {
                val params = hashMapOf<String, Any>(
                    "status" to status,
                    "api_version" to Build.VERSION.SDK_INT.toString(),
                    "elapsed_ms" to costMs.toString(),
                    "device_model" to Build.MODEL,
                    "brand" to Build.BRAND,
                    "client_name" to clientTag,
                    "enable_g2" to SslCipherConfig.isG2Enabled(),
                    "enable_http_fallback" to SslCipherConfig.isHttpFallbackEnabled()
                ).apply {
                    // Only failures carry error_type, and only when one was given. Success reports
                    // never include it, even if errorType is passed.
                    if (status != "success" && errorType != null) {
                        put("error_type", errorType)
                    }
                }

                monitor.log("g2_patch_result", 1, params, false, 1.0)
            } catch (e: Exception) {
                // Any error while building params or logging is swallowed here, so reporting never
                // throws into verifyClients or the callback.
                NetLog.logException(e)
            }
        }

    }

}
