/*
 * Gives the player module one set of logging entry points, routed to NblogLog with the module tag
 * "player" (or "player-SpatialAudio") while NBLogRules.isUploadAllowed holds. When it does not
 * hold, NblogLog would write nothing. Each gated method then either writes a LogDispatcher line
 * itself or passes to a sibling that ends in one, sometimes after two or three hops, so a record
 * is written locally either way. logRaw, logPauseTrace, record and reportAudioPlayerError skip the
 * check. The short names near the end only forward to these methods.
 */
package com.netease.cloudmusic.module.player

import android.util.Log
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.module.nblog.LogDispatcher
import com.netease.cloudmusic.module.nblog.NBLogRules
import com.netease.cloudmusic.module.nblog.NblogLog
import com.netease.cloudmusic.module.player.special.DebugInfo
import com.netease.cloudmusic.monitor.Monitor

class PlayerLog {

    companion object {

        @JvmStatic
        fun tagWithHash(tag: String?, hash: Any?): String {
            // With no object, the bare tag is returned, or "" for a null tag. Otherwise tag
            // "Player" and an object whose hashCode is 42 give "Player@42", and a null tag gives
            // "null@42".
            hash ?: return tag ?: ""
            // Stays -1 if hashCode throws, so the tag still gets a suffix, and the failure is
            // logged as abnormal.
            var realExtra = -1
            try {
                realExtra = hash.hashCode()
            } catch (t: Throwable) {
                logAbnormalWithTrace("PlayerLog", "genTagWithHash fail", null, t)
            }

            return "$tag@$realExtra"
        }

        @JvmStatic
        fun buildJson(vararg values: Any?): JSONObject {
            // Spreads the varargs, so pairing and null-skipping follow NblogLog.buildJson.
            return NblogLog.buildJson(*values)
        }

        @JvmStatic
        fun logAbnormal(classTag: String, expandInfo: String?) {
            if (NBLogRules.isUploadAllowed) {
                NblogLog.logAbnormal("player", classTag, expandInfo, null)
            } else {
                // When uploads are off, the chain runs through logAbnormalObject to
                // logAbnormalWithTrace, which writes the line.
                logAbnormalObject(classTag, expandInfo, null)
            }
        }

        @JvmStatic
        fun logAbnormalObject(
            classTag: String,
            expandInfo: String?,
            extMap: JSONObject?
        ) {
            if (NBLogRules.isUploadAllowed) {
                NblogLog.logAbnormalWithTrace("player", classTag, expandInfo, extMap, null)
            } else {
                // With a null throwable, the local line gets no stack trace.
                logAbnormalWithTrace(classTag, expandInfo, extMap, null)
            }
        }

        @JvmStatic
        fun logAbnormalWithTrace(
            classTag: String,
            expandInfo: String?,
            extMap: JSONObject?,
            withTrace: Throwable?
        ) {
            if (NBLogRules.isUploadAllowed) {
                NblogLog.logAbnormalWithTrace("player", classTag, expandInfo, extMap, withTrace)
            } else {
                // The mapping header and stack trace are appended only for a non-null throwable;
                // the header comes from DebugInfo rather than NblogLog.
                val traceStr =
                    if (withTrace != null) ",\n" + DebugInfo.mappingUrl + "\n" + Log.getStackTraceString(
                        withTrace
                    ) else ""
                LogDispatcher.instance.i("player:" + "[abnormal]" + classTag + " >>>>>" + expandInfo + " " + (extMap?.toJSONString()
                    ?: "") + traceStr)
            }
        }

        @JvmStatic
        fun logProcedure(classTag: String, expandInfo: String?) {
            if (NBLogRules.isUploadAllowed) {
                NblogLog.logProcedure("player", classTag, expandInfo, null)
            } else {
                // Falls back through logSpatialAudioObject, which writes the local line with no
                // JSON.
                logSpatialAudioObject(classTag, expandInfo, null)
            }
        }

        @JvmStatic
        fun logSpatialAudioObject(
            classTag: String,
            expandInfo: String?,
            extMap: JSONObject?
        ) {
            if (!NBLogRules.isUploadAllowed) {
                LogDispatcher.instance.i("player:" + "[abnormal]" + classTag + " >>>>>" + expandInfo + " " + (extMap?.toJSONString()
                    ?: ""))
                return
            }

            NblogLog.logProcedure("player", classTag, expandInfo, extMap)

        }

        @JvmStatic
        fun logStageSimple(classTag: String, simpleDesc: String?) {
            if (!NBLogRules.isUploadAllowed) {
                // The local fallback writes the line under the "[interactive]" label, while the
                // upload path writes "[userAction]".
                logUserActionObject(classTag, simpleDesc, null)
                return
            }
            NblogLog.logUserAction("player", classTag, simpleDesc, null)

        }

        @JvmStatic
        fun logUserActionObject(
            classTag: String,
            simpleDesc: String?,
            extMap: JSONObject?
        ) {
            if (!NBLogRules.isUploadAllowed) {
                LogDispatcher.instance.i("player:" + "[interactive]" + classTag + " >>>>>" + simpleDesc + " " + (extMap?.toJSONString()
                    ?: ""))
                return
            }

            NblogLog.logUserAction("player", classTag, simpleDesc, extMap)

        }

        @JvmStatic
        fun logRaw(tag: String, content: String) {
            // Writes the tag and content as given, with no label, JSON or gate check.
            LogDispatcher.instance.i("$tag: $content")
        }

        @JvmStatic
        fun logPauseTrace(source: String, what: Int) {
            // The message carries source and what, so the captured stack's first line names the
            // pause. E.g. source "focus" and what 3 give a line starting
            // "logPauseTrace:source-focus what-3:java.lang.Throwable:
            // MusicPause:source-focus;what-3".
            val e = Throwable(
                "MusicPause:"
                        + "source-" + source
                        + ";what-" + what
            )
            val stackTraceString = Log.getStackTraceString(e)
            LogDispatcher.instance.i(
                "logPauseTrace:" +
                        "source-" + source +
                        " what-" + what +
                        ":" + stackTraceString
            )
        }

        /**
         * 流程节点详情上报，某个链路的简略文本
         */
        @JvmStatic
        fun logProcedureSimple(classTag: String, simpleDesc: String?) {
            if (!NBLogRules.isUploadAllowed) {
                // When uploads are off, the chain runs through logStageObjectWithTrace to
                // logProcedureTrace without a trace, which writes the "[procedure]" line.
                logStageObjectWithTrace(classTag, simpleDesc, null)
                return
            }
            NblogLog.logProcedure("player", classTag, simpleDesc, null)
        }

        /**
         * 流程节点详情上报，某个链路的对象
         */
        @JvmStatic
        fun logStageObjectWithTrace(
            classTag: String,
            simpleDesc: String?,
            extMap: JSONObject?
        ) {
            if (!NBLogRules.isUploadAllowed) {
                // Passes false, so no stack trace is captured on this path.
                logProcedureTrace(classTag, simpleDesc, extMap, false)
                return
            }
            NblogLog.logProcedure("player", classTag, simpleDesc, extMap)

        }

        /**
         * 流程节点详情上报，可附带调用栈
         */
        @Deprecated(message = "建议使用logStage")
        @JvmStatic
        fun logProcedureTrace(
            classTag: String,
            simpleDesc: String?,
            extMap: JSONObject?,
            withTrace: Boolean?
        ) {
            if (!NBLogRules.isUploadAllowed) {
                // Only an explicit true captures a call stack, and only on this local branch; the
                // upload branch below passes no trace to NblogLog.
                val traceStr =
                    if (withTrace == true) Log.getStackTraceString(Throwable()) else null
                LogDispatcher.instance.i(
                    "player:" +
                            "[procedure]$classTag >>>>>$simpleDesc " +
                            "${extMap?.toJSONString() ?: ""}" +
                            if (traceStr != null) ",\n${DebugInfo.mappingUrl}\n callTrace is\n$traceStr" else ""
                )
                return
            }
            NblogLog.logProcedure("player", classTag, simpleDesc, extMap)

        }

        /**
         * 空间音频关键节点上报
         */
        @JvmStatic
        fun logSpatialAudio(classTag: String, simpleDesc: String?, extMap: JSONObject?) {
            if (!NBLogRules.isUploadAllowed) {
                // The local line is tagged "player:", not "player-SpatialAudio".
                logStageWithTrace(classTag, simpleDesc, extMap, false)
                return
            }
            NblogLog.logStageWithObject(
                "player-SpatialAudio",
                classTag, simpleDesc, extMap
            )

        }

        /**
         * 记录关键节点信息
         */
        @JvmStatic
        fun logStage(classTag: String, simpleDesc: String?) {
            if (!NBLogRules.isUploadAllowed) {
                // logStage and logStageWithObject both fall back here with withTrace false, so
                // their local lines carry no stack.
                logStageWithTrace(classTag, simpleDesc, null, false)
                return
            }
            NblogLog.logStageWithObject("player", classTag, simpleDesc, null)

        }

        /**
         * 记录关键节点信息
         */
        @JvmStatic
        fun logStageWithObject(classTag: String, simpleDesc: String?, extMap: JSONObject?) {
            if (!NBLogRules.isUploadAllowed) {
                logStageWithTrace(classTag, simpleDesc, extMap, false)
                return
            }
            NblogLog.logStageWithObject("player", classTag, simpleDesc, extMap)

        }

        /**
         * 记录关键节点信息
         */
        @JvmStatic
        fun logStageWithTrace(
            classTag: String,
            simpleDesc: String?,
            extMap: JSONObject?,
            withTrace: Boolean?
        ) {
            if (!NBLogRules.isUploadAllowed) {
                // null and false both skip the trace; the Throwable is made here, so the stack
                // starts at this method.
                val traceStr =
                    if (withTrace == true) Log.getStackTraceString(Throwable()) else null
                LogDispatcher.instance.i(
                    "player:" +
                            "[stage]$classTag >>>>>$simpleDesc " +
                            "${extMap?.toJSONString() ?: ""}" +
                            if (traceStr != null) ",\n${DebugInfo.mappingUrl}\n callTrace is\n$traceStr" else ""
                )
                return
            }
            // withTrace is passed on, so NblogLog captures its own stack when it is true.
            NblogLog.logStageWithTrace("player", classTag, simpleDesc, extMap, withTrace)
        }

        /** This companion under the name the player's callers reach it by. */
        @JvmField
        val impl: Companion = this

        // The player's callers name the same few records under other names; each goes to the
        // record of its level above.
        @JvmStatic fun tag(tag: String?, target: Any?): String = tagWithHash(tag, target)
        @JvmStatic fun buildTag(tag: String?, target: Any?): String = tagWithHash(tag, target)
        @JvmStatic fun extras(vararg values: Any?): JSONObject = buildJson(*values)
        @JvmStatic fun params(vararg values: Any?): JSONObject = buildJson(*values)
        @JvmStatic fun buildParams(vararg values: Any?): JSONObject = buildJson(*values)

        /**
         * These six all reach logStage, so they carry no JSON and no trace.
         */
        @JvmStatic fun info(classTag: String, simpleDesc: String?) = logStage(classTag, simpleDesc)
        @JvmStatic fun infoRaw(classTag: String, simpleDesc: String?) = logStage(classTag, simpleDesc)
        @JvmStatic fun log(classTag: String, simpleDesc: String?) = logStage(classTag, simpleDesc)
        @JvmStatic fun logInfo(classTag: String, simpleDesc: String?) = logStage(classTag, simpleDesc)
        @JvmStatic fun logEvent(classTag: String, simpleDesc: String?) = logStage(classTag, simpleDesc)
        @JvmStatic fun logTiming(classTag: String, simpleDesc: String?) = logStage(classTag, simpleDesc)
        /**
         * Both reach logProcedureSimple and so end as "[procedure]" records.
         */
        @JvmStatic fun debug(classTag: String, simpleDesc: String?) = logProcedureSimple(classTag, simpleDesc)
        @JvmStatic fun logDebug(classTag: String, simpleDesc: String?) = logProcedureSimple(classTag, simpleDesc)
        /**
         * Shares its name with NblogLog.logUserAction but takes no JSON; it reaches
         * logStageSimple.
         */
        @JvmStatic fun logUserAction(classTag: String, simpleDesc: String?) = logStageSimple(classTag, simpleDesc)

        @JvmStatic fun infoWithExtras(classTag: String, simpleDesc: String?, extMap: JSONObject?) = logStageWithObject(classTag, simpleDesc, extMap)
        @JvmStatic fun infoWithParams(classTag: String, simpleDesc: String?, extMap: JSONObject?) = logStageWithObject(classTag, simpleDesc, extMap)
        @JvmStatic fun logWithParams(classTag: String, simpleDesc: String?, extMap: JSONObject?) = logStageWithObject(classTag, simpleDesc, extMap)
        /**
         * Overloads the two-argument logEvent; passing a JSON object selects this stage form.
         */
        @JvmStatic fun logEvent(classTag: String, simpleDesc: String?, extMap: JSONObject?) = logStageWithObject(classTag, simpleDesc, extMap)
        @JvmStatic fun logState(classTag: String, simpleDesc: String?, extMap: JSONObject?) = logStageWithObject(classTag, simpleDesc, extMap)
        @JvmStatic fun logStageWithJson(classTag: String, simpleDesc: String?, extMap: JSONObject?) = logStageWithObject(classTag, simpleDesc, extMap)
        @JvmStatic fun logAction(classTag: String, simpleDesc: String?, extMap: JSONObject?) = logStageWithObject(classTag, simpleDesc, extMap)
        @JvmStatic fun logNotice(classTag: String, simpleDesc: String?, extMap: JSONObject?) = logStageWithObject(classTag, simpleDesc, extMap)
        /**
         * These three reach logStageObjectWithTrace, so they produce procedure records, not stage
         * records.
         */
        @JvmStatic fun logDetail(classTag: String, simpleDesc: String?, extMap: JSONObject?) = logStageObjectWithTrace(classTag, simpleDesc, extMap)
        @JvmStatic fun logProcedureObject(classTag: String, simpleDesc: String?, extMap: JSONObject?) = logStageObjectWithTrace(classTag, simpleDesc, extMap)
        @JvmStatic fun logStageWithDetail(classTag: String, simpleDesc: String?, extMap: JSONObject?) = logStageObjectWithTrace(classTag, simpleDesc, extMap)
        /**
         * Overloads the two-argument logProcedure and reaches logSpatialAudioObject, which keeps
         * the JSON.
         */
        @JvmStatic fun logProcedure(classTag: String, expandInfo: String?, extMap: JSONObject?) = logSpatialAudioObject(classTag, expandInfo, extMap)
        /**
         * Both reach logAbnormalObject, so they are written as abnormal records without a stack
         * trace.
         */
        @JvmStatic fun logWarn(classTag: String, expandInfo: String?, extMap: JSONObject?) = logAbnormalObject(classTag, expandInfo, extMap)
        @JvmStatic fun logAlert(classTag: String, expandInfo: String?, extMap: JSONObject?) = logAbnormalObject(classTag, expandInfo, extMap)
        /**
         * The only alias that passes the trace flag on.
         */
        @JvmStatic fun logFlag(classTag: String, simpleDesc: String?, extMap: JSONObject?, withTrace: Boolean?) = logStageWithTrace(classTag, simpleDesc, extMap, withTrace)

        /** A player event with its details, written whatever isUploadAllowed holds. */
        @JvmStatic fun record(tag: String, content: String?) = logRaw(tag, content ?: "")

        /** An event at a platform log level: warnings and errors are abnormal, the rest stages. */
        @JvmStatic
        fun report(event: String, level: Int) {
            // Android's levels rise with severity: Log.ERROR (6) and Log.WARN (5) go to
            // logAbnormal, while Log.INFO (4) or Log.DEBUG (3) go to logStage. The event string
            // becomes the class tag, with no description.
            if (level >= Log.WARN) logAbnormal(event, null) else logStage(event, null)
        }

        fun reportAudioPlayerError(what: Int, arg1: Int, arg2: Int) {
            // The ?. call skips the report when ServiceFacade returns no Monitor; what, arg1 and
            // arg2 follow as name-value pairs after the fixed arguments.
            ServiceFacade.get(Monitor::class.java)?.logActiveReport(
                "audio_player_error_code",
                0.01,
                "warn",
                "playerErrorType ",
                "onAudioPlayerNativeEvent",
                "what",
                what,
                "arg1",
                arg1,
                "arg2",
                arg2
            )
        }
    }
}
