/*
 * Writes tagged log lines for four kinds of record (abnormal, procedure, stage and user action),
 * each only while NBLogRules.isUploadAllowed holds; otherwise the method returns and writes
 * nothing. Every record builds one message of the form "[kind] classTag >>>>>desc json". It sends
 * that message with its JSON to IotLogger.repoLog and writes it, prefixed by the module tag, to
 * LogDispatcher. Overloads without a throwable or trace flag pass null or false to the fuller
 * method. buildJson and mappingUrl help callers build the JSON and the stack-trace header.
 */
package com.netease.cloudmusic.module.nblog

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.BuildInfo
import com.netease.cloudmusic.utils.AppVersionUtils
import com.netease.cloudmusic.utils.IotLogger

object NblogLog {

    @JvmStatic
    fun logAbnormal(moduleTag: String, classTag: String, simpleDesc: String?, expandData: JSONObject?) {
        // Passes a null throwable, so no mapping header or stack trace is appended.
        logAbnormalWithTrace(moduleTag, classTag, simpleDesc, expandData, null)
    }

    /**
     * 异常信息上传
     */
    @JvmStatic
    fun logAbnormalWithTrace(
        moduleTag: String,
        classTag: String,
        simpleDesc: String?,
        expandData: JSONObject?,
        throwable: Throwable?
    ) {
        if (!NBLogRules.isUploadAllowed) {
            return
        }
        // Example: classTag "Seek", desc "fail" and expandData {"pos":3} give "[abnormal] Seek
        // >>>>>fail {"pos":3}"; a null desc prints as "null", and a null expandData leaves a
        // trailing space.
        val msg =
            "[abnormal] $classTag >>>>>${simpleDesc} ${expandData?.toJSONString() ?: ""}"
        IotLogger.repoLog(moduleTag, msg, false, expandData)
        // The whole if expression is the right operand of +, so the mapping header and stack trace
        // follow the message only when a throwable is given.
        LogDispatcher.instance.i(
            "$moduleTag: $msg" +
                    if (throwable != null) ",\n$mappingUrl\n" + Log.getStackTraceString(throwable) else ""
        )
    }

    /**
     * 流程数据信息上报
     */
    @JvmStatic
    fun logProcedure(moduleTag: String, classTag: String, simpleDesc: String?, expandData: JSONObject?) {
        if (!NBLogRules.isUploadAllowed) {
            return
        }
        val msg = "[procedure] $classTag >>>>>${simpleDesc} ${expandData?.toJSONString() ?: ""}"
        IotLogger.repoLog(moduleTag, msg, false, expandData)
        LogDispatcher.instance.i("$moduleTag: $msg")
    }

    /**
     * 记录关键节点信息
     */
    @JvmStatic
    fun logStageDesc(moduleTag: String, classTag: String, desc: String) {
        logStageWithTrace(
            moduleTag,
            classTag,
            desc,
            null,
            isRequireCallTrace = false
        )
    }

    @JvmStatic
    fun logStageWithObject(
        moduleTag: String,
        classTag: String,
        simpleActionName: String?,
        obj: JSONObject?
    ) {
        logStageWithTrace(moduleTag, classTag, simpleActionName, obj, isRequireCallTrace = false)
    }

    @JvmStatic
    fun logStageWithTrace(
        moduleTag: String,
        classTag: String,
        simpleActionName: String?,
        obj: JSONObject?,
        isRequireCallTrace: Boolean?
    ) {
        if (!NBLogRules.isUploadAllowed) {
            return
        }
        // Only an explicit true captures a trace; null and false both skip it. The Throwable is
        // created here, so the trace starts at this method.
        val trace =
            if (isRequireCallTrace == true) Log.getStackTraceString(Throwable()) else null
        val msg = "[stage] $classTag >>>>>${simpleActionName} ${obj?.toJSONString() ?: ""}"
        IotLogger.repoLog(moduleTag, msg, false, obj)
        LogDispatcher.instance.i(
            "$moduleTag:$msg " +
                    if (trace != null) ",\n$mappingUrl\n callTrace is\n$trace" else ""
        )
    }

    /**
     * 业务操作上报
     */
    @JvmStatic
    fun logUserAction(moduleTag: String, classTag: String, simpleActionName: String?, expandData: JSONObject?) {
        if (!NBLogRules.isUploadAllowed) {
            return
        }
        val msg =
            "[userAction] $classTag >>>>>${simpleActionName} ${expandData?.toJSONString() ?: ""}"
        IotLogger.repoLog(moduleTag, msg, false, expandData)
        LogDispatcher.instance.i("$moduleTag:$msg")
    }

    /**
     * 按键值对顺序构建 JSON，键或值为空的对被跳过
     */
    @JvmStatic
    fun buildJson(vararg values: Any?): JSONObject {
        val jsonObject = JSONObject()
        var index = 0
        // Stops at size - 1, so an odd trailing value has no key and is dropped; e.g. ("a", 1,
        // "b", null, "c") yields {"a":1}.
        while (index < values.size - 1) {
            val key = values[index]
            val value = values[index + 1]
            if (key != null && value != null) {
                // A repeated key overwrites the earlier value, since the JSONObject is a map.
                jsonObject[key.toString()] = value
            }
            index += 2
        }
        return jsonObject
    }

    /**
     * Recomputed on every read from the app's version name and BuildInfo.versionName; it is not
     * cached.
     */
    @JvmStatic
    val mappingUrl: String
        get() = "mappingUrl:" + "https://symbols.example/api/taste/dsym/mapping?" +
                "apkName=music" +
                "&version=" + AppVersionUtils.getVersionName(ApplicationWrapper.getInstance()) +
                "&buildNumber=" + BuildInfo.versionName
}
