/*
 * Turns the asynchronous result of one verify request into exactly one sendPatchResult report,
 * timed from the start time captured before the client was built. A successful status is reported
 * as success, any other status as "http_<code>", and a transport failure as fail with the
 * exception's class name and message. Both handlers catch everything, so reporting or logging
 * problems never escape onto OkHttp's thread.
 */
package com.netease.cloudmusic.network

import com.netease.cloudmusic.network.utils.NetLog
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

internal class G2VerifyCallback(private val startTime: Long, private val clientTag: String) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        try {
            val cost = System.currentTimeMillis() - startTime
            // The class name and message are joined with no separator. For example, a null message
            // gives "UnknownHostExceptionnull".
            G2Verifier.sendPatchResult(
                status = "fail",
                errorType = e.javaClass.simpleName + e.message,
                costMs = cost,
                clientTag = clientTag
            )
            NetLog.warnWithTag("G2Verifier", "[$clientTag] Exception: ${e.message}")
        } catch (ignored: Exception) {
            // 忽略上报与日志异常
        }
    }

    override fun onResponse(call: Call, response: Response) {
        try {
            // use closes the response after reporting, including on the failure path.
            response.use {
                val cost = System.currentTimeMillis() - startTime
                if (response.isSuccessful) {
                    // 请求成功
                    G2Verifier.sendPatchResult(
                        status = "success",
                        errorType = null,
                        costMs = cost,
                        clientTag = clientTag
                    )
                    NetLog.debugWithTag("G2Verifier", "[$clientTag] Success, cost: ${cost}ms")
                } else {
                    // 请求未成功，重定向时记录目标地址
                    if (response.code() == 301 || response.code() == 302 || response.code() == 303 ||
                        response.code() == 307 || response.code() == 308
                    ) {
                        // The client does not follow redirects, so the target is only logged.
                        // Location may be absent, in which case the log shows null.
                        val location = response.header("Location")
                        NetLog.warnWithTag(
                            "G2Verifier",
                            "[$clientTag] Redirect ${response.code()} to: $location"
                        )
                    }

                    // The code is embedded in the type, so a 302 is reported as "http_302".
                    G2Verifier.sendPatchResult(
                        status = "fail",
                        errorType = "http_${response.code()}",
                        costMs = cost,
                        clientTag = clientTag
                    )
                    NetLog.warnWithTag("G2Verifier", "[$clientTag] Failed, code: ${response.code()}")
                }
            }
        } catch (ignored: Exception) {
            // 忽略上报与日志异常
        }
    }

}
