/*
 * Builds and uploads statistics log lines. send writes shared fields and the caller's extras into
 * the JSON: pid, process, network, A/B test logs, background flag, build type and carrier. It then
 * formats a timestamped line. sendAsync zips such a line and uploads it on a worker thread to
 * clientlog/upload/sysaction, reporting through Callback2. Network state is read only once, when
 * the uploader is built.
 */
package com.netease.cloudmusic.monitor.statistic

import android.annotation.SuppressLint
import android.os.Process
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.appground.IAppGroundManager
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.BuildInfo
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.network.INetworkService
import com.netease.cloudmusic.network.NetworkManager as NetworkFacade
import com.netease.cloudmusic.network.datapackage.DataPackageProxy
import com.netease.cloudmusic.network.utils.UrlBuilder
import com.netease.cloudmusic.service.api.IABTestService
import com.netease.cloudmusic.utils.DeviceInfoUtils
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

class LogUploader : Transport {
    private var netStatus: String?
    private var networkType: Int
    private var processType: Int = 0
    init {
        this.netStatus = DeviceInfoUtils.getNetworkTypeName()
        this.networkType = DeviceInfoUtils.getNetworkTypeCode()
        this.processType = ApplicationWrapper.getInstance().process
    }

    private fun resolveUrl(uploadApi: String): String {
        // Builds the bi log URL for the given api path with the flags true and false; sendAsync
        // then passes the result through UrlBuilder.build.
        return NetworkFacade.getInstance().apiSettings.buildBiLogUrl(true, false, uploadApi)
    }

    @SuppressLint("ForbidDeprecatedUsageError")
    private fun appendCommonInfo(action: String, json: JSONObject, extraInfo: Map<String, *>): String {
        json.put("seq", 1)
        json.put("pid", Process.myPid())
        json.put("lca", this.processType)
        json.put("netstatus", netStatus)
        // Each A/B field is added only when both its service and its log are non-null, so these
        // keys may be absent.
        val abtest = ServiceFacade.get("abtest", IABTestService::class.java)
        if (abtest != null) {
            val testLog = abtest.abTestLog
            if (testLog != null) {
                json.put("abtest", testLog)
            }
        }
        val iABTestService = ServiceFacade.get(IABTestManager::class.java)
        if (iABTestService != null) {
            val libraLog = iABTestService.libraLogStr
            if (libraLog != null) {
                json.put("libra_abt", libraLog)
            }
        }
        if (ServiceFacade.get(IAppGroundManager::class.java).isBackground) {
            json.put("_ib", 1)
        }
        val buildType = BuildInfo.buildType
        if (buildType != null) {
            json.put("buildType", buildType)
        }
        // The carrier code (_card) is added only when the network code read at construction is 1
        // and the operator type is not -1.
        if (this.networkType == 1) {
            val operatorType = DataPackageProxy.getOperatorType()
            if (operatorType != -1) {
                json.put("_card", operatorType)
            }
        }
        for ((key, value) in extraInfo) {
            json.put(key, value)
        }
        return json.toString()
    }

    // Packs the log body as a single zip entry named after the current nano time
    @Throws(IOException::class)
    private fun zipBody(body: String): ByteArray {
        // The zip stream is closed before toByteArray so the archive is finished; reading output
        // inside the inner use block would give a truncated zip.
        ByteArrayOutputStream().use { output ->
            ZipOutputStream(output).use { zos ->
                zos.putNextEntry(ZipEntry(System.nanoTime().toString()))
                zos.write(body.toByteArray(Charsets.UTF_8))
                zos.closeEntry()
            }
            return output.toByteArray()
        }
    }

    // Log line: seconds, action and json separated by \u0001
    override fun send(action: String, json: JSONObject, otherAppendLogInfo: Map<String, *>): String? {
        val appended = appendCommonInfo(action, json, otherAppendLogInfo)
        return (System.currentTimeMillis() / 1000L).toString() + "\u0001" + action + "\u0001" + appended + "\n"
    }


    @SuppressLint("ForbidDeprecatedUsageError", "CheckResult")
    override fun sendAsync(action: String, logBody: String?, callback: Callback2) {
        // A null body fails at once on the calling thread; every other outcome reaches the
        // callback from the ThreadUtils worker.
        if (logBody == null) {
            callback.onError(action, logBody, "logBody null")
            return
        }
        ThreadUtils.execute {
            try

            {
                val service = ServiceFacade.get(INetworkService::class.java)
                val url = UrlBuilder.build(resolveUrl("clientlog/upload/sysaction"))
                val message = "url $url, logBody $logBody"
                val argsBody = this.zipBody(logBody)
                var uploadSuccess = false
                // A missing network service counts as a failure and is reported as "message upload
                // failed", the same as a false upload result.
                if (service != null && argsBody != null) {
                    uploadSuccess = service.uploadStatisticLog(url, argsBody)
                }
                if (uploadSuccess) {
                    callback.onSuccess(action, logBody)
                } else {
                    callback.onError(action, logBody, "message upload failed")
                }
            } catch (e: IOException) {
                callback.onError(action, logBody, e.message ?: "")
                e.printStackTrace()
            }
        }
    }
}
