/*
 * Builds a text report of HTTP health for a network diagnosis. It lists up to ten stored request
 * records with a success rate, then sends one live GET probe with 5-second timeouts. It records
 * the probe's outcome on the passed diagnosis and returns the accumulated report text.
 */
package com.netease.cloudmusic.network.deteck.diagnose

import com.netease.cloudmusic.network.deteck.diagnosis.NetworkDiagnosis
import com.netease.cloudmusic.network.deteck.monitor.HttpHealthEvaluator
import com.netease.cloudmusic.network.request.ApiRequest
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

class HttpDiagnoseTask : DiagnoseTask() {
    companion object{

    }
    /**
     * Appends to the inherited diagnoseResult buffer and returns its whole text; with a null
     * diagnosis the report is still built but no flags are set.
     */
    override suspend fun runDiagnosis(diagnosis: NetworkDiagnosis?): String {
        diagnoseResult.append("--http信息诊断").append("\n")
        val sb = StringBuffer()
        diagnoseResult.append("最近请求的十条记录为：").append("\n")
        var index = 0
        var successCount = 0
        // Takes the first ten records the store yields; index doubles as the printed number,
        // starting at 0.
        for(record in HttpHealthEvaluator.recordStore.records) {
            if (index >= 10) {
                break
            }
            if(record.success) {
                ++successCount
            }
            diagnoseResult.append("${index}. ${record}").append("\n").append("\n")
            ++index
        }
        // The divisor is always 10 whatever the record count, so 8 successes print 80.0% and 3
        // successful records alone print 30.0%.
        diagnoseResult.append("最近十条记录成功率为:" + successCount.toFloat() / 10 * 100 + "%").append("\n").append("\n")
        try {
            val client =
                OkHttpClient().newBuilder().writeTimeout(
                    5,
                    TimeUnit.SECONDS
                ).connectTimeout(
                    5,
                    TimeUnit.SECONDS
                ).readTimeout(
                    5,
                    TimeUnit.SECONDS
                ).build()
            val request =
                Request.Builder().url("https://api.service.example/healthstatus/detect")
                    .get().tag(ApiRequest("")).build()
            // execute() blocks until a response arrives; any response, including a non-2xx code,
            // marks success, since only an IOException leads to failure.
            val response: Response = client.newCall(request).execute()
            diagnoseResult.append("\n")
            // string() consumes the body, so it can be read only once.
            diagnoseResult.append("http探测请求成功，code:${response.code()},body:${response.body()?.string()}")
                .append("\n")
            diagnosis?.httpSuccess = true
        }
        catch (e: IOException) {
            // Only IOException is caught; other exceptions escape without setting the diagnosis
            // fields.
            e.printStackTrace()
            diagnoseResult.append(sb.toString()).append("\n").append("\n")
            diagnoseResult.append("http探测请求失败，error: ${e.javaClass.canonicalName},message: ${e.message}")
                .append("\n")
            diagnosis?.httpSuccess = false
            diagnosis?.exception = e
        }
        return diagnoseResult.toString()
    }
}
