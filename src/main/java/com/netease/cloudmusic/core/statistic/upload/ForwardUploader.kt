/*
 * Enriches each log JSON with a persisted sequence number, process, network and A/B-test details,
 * then posts the action and log as a one-element JSON array form field. Network type and code are
 * read at construction and then refreshed by a registered listener. Each process call writes the
 * next sequence number back to named preferences. Uploads run through ThreadUtils; network and I/O
 * failures are only printed.
 */
package com.netease.cloudmusic.core.statistic.upload

import android.annotation.SuppressLint
import android.net.NetworkInfo
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.abtest2.IABTestManager
import com.netease.cloudmusic.appground.IAppGlobalEventManager
import com.netease.cloudmusic.appground.IAppGroundManager
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.BuildInfo
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.core.listener.NetworkStateListener
import com.netease.cloudmusic.core.statistic.LogPipeline
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.domain.DomainConfig
import com.netease.cloudmusic.network.exception.NetworkException2
import com.netease.cloudmusic.network.model.UploadEntity
import com.netease.cloudmusic.service.api.IABTestService
import com.netease.cloudmusic.utils.DeviceInfoUtils
import com.netease.cloudmusic.utils.CommonPreferenceUtils
import java.io.IOException
import java.util.concurrent.atomic.AtomicLong
import okhttp3.FormBody

open class ForwardUploader(
    private val mUploadApi: String,
    private val mSeqFile: String,
    private val mDomainConfig: DomainConfig
) : LogPipeline.LogProcessor {
    private var netStatus: String

    private var simType: Int
    /**
     * Starts from the stored "forwardSeq", or from 1 when nothing is stored. The file name
     * includes the process, so each process keeps its own count.
     */
    private val seqCounter: AtomicLong by lazy {
        AtomicLong().apply {
            set(
                CommonPreferenceUtils.getNamedPreferences(buildSeqFileName()).getLong(
                    "forwardSeq",
                    1
                )
            )
        }
    }
    private val process: Int

    init {
        netStatus = DeviceInfoUtils.getNetworkTypeName()
        simType = DeviceInfoUtils.getNetworkTypeCode()
        process = ApplicationWrapper.getInstance().getProcess()
        ServiceFacade.get(IAppGlobalEventManager::class.java).registerNetworkStateReceiver(object : NetworkStateListener {
            override fun onReceiveNetworkState(event: Int, oldState: Int, newState: NetworkInfo?) {
                netStatus = DeviceInfoUtils.toNetworkTypeName(newState)
                simType = DeviceInfoUtils.toNetworkTypeCode(newState)
            }
        })
    }

    @SuppressLint("ApplySharedPref", "ForbidDeprecatedUsageError")
    override fun process(action: String, json: JSONObject, otherAppendLogInfo: Map<String, Any>): String {
        val sequenceFile = buildSeqFileName()
        // Takes the current number and advances the counter. A stored 5 tags this log 5 and stores
        // 6, so the next log gets 6, even after a restart.
        val seq = seqCounter.getAndIncrement()
        // After Long.MAX_VALUE is handed out, the increment has wrapped the counter to a negative
        // value, so it is reset to 1.
        if (seq >= Long.MAX_VALUE) {
            seqCounter.set(1)
        }
        // commit writes synchronously, so the next number is persisted before this method returns.
        CommonPreferenceUtils.getNamedPreferences(sequenceFile).edit()
            .putLong("forwardSeq", seqCounter.get())
            .commit()
        json["seq"] = seq
        json["pid"] = android.os.Process.myPid()
        json["lca"] = process
        json.put("netstatus", netStatus)
        val abTestService = ServiceFacade.get("abtest", IABTestService::class.java)
        if (abTestService != null) {
            val abTestLog = abTestService.getABTestLog()
            if (abTestLog != null) {
                json.put("abtest", abTestLog)
            }
        }

        val newAbTest = ServiceFacade.get(IABTestManager::class.java)
        if (newAbTest != null ){
            newAbTest.getLibraLogStr()?.run { json.put("libra_abt", this) }
        }

        val appGround = ServiceFacade.get(IAppGroundManager::class.java)
        // Logs written while the app is in the background are marked with _ib = 1.
        if (appGround.isBackground()) {
            json.put("_ib", 1)
        }
        val buildType: String? = BuildInfo.buildType
        if (null != buildType) {
            json.put("buildType", buildType)
        }
        // The operator type is added only when the network code is 1 and the proxy does not return
        // -1.
        if (simType == 1) {
            val operatorType = com.netease.cloudmusic.network.datapackage.DataPackageProxy.getOperatorType()
            if (operatorType != -1) {
                json.put("_card", operatorType)
            }
        }
        // Extra fields are put last, so they overwrite any same-named field set above, including
        // seq.
        for ((key, value) in otherAppendLogInfo) {
            json.put(key, value)
        }
        return json.toString()
    }

    @SuppressLint("CheckResult", "ForbidDeprecatedUsageError")
    override fun upload(action: String, logBody: String) {
        ThreadUtils.execute(Runnable {
            try {
                // Wraps the single log as [{"action": ..., "json": <log string>}] and sends it as
                // the form field "logs". The log stays an escaped string inside the array.
                val array = JSONArray()
                val obj = JSONObject()
                obj["action"] = action
                obj["json"] = logBody
                array.add(obj)
                val logs = array.toString()
                RequestFactory.createUploadTask(
                    UploadEntity.Builder()
                        .url(buildUploadUrl(mUploadApi))
                        .build()
                )
                    .setRequestBody(FormBody.Builder().add("logs", logs).build())
                    .execute3()
            } catch (exception: NetworkException2) {
                exception.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        })
    }

    /**
     * By default the domain config builds the URL from the upload api; subclasses may override
     * this.
     */
    protected open fun buildUploadUrl(uploadApi: String): String {
        return mDomainConfig.buildBiLogUrl(true, false, uploadApi)
    }

    /**
     * For example, mSeqFile "seq" in process 2 gives "seq_2".
     */
    protected open fun buildSeqFileName(): String {
        return mSeqFile + "_" + process
    }

}
