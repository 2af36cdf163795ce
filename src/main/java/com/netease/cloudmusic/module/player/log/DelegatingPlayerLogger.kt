/*
 * Implements PlayerLogger by forwarding each call, with its arguments unchanged, to one static
 * PlayerLog method. The pairings do not follow the names: debug goes to logAbnormal, and logCounts
 * goes to reportAudioPlayerError.
 */
package com.netease.cloudmusic.module.player.log

import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.module.player.PlayerLog

internal object DelegatingPlayerLogger : PlayerLogger {

    /**
     * Exposes the object itself as a static field, so Java callers can read
     * DelegatingPlayerLogger.instance instead of INSTANCE.
     */
    @JvmField
    val instance: PlayerLogger = this

    override fun logFlag(classTag: String, message: String?, json: JSONObject?, flag: Boolean?) {
        PlayerLog.logStageWithTrace(classTag, message, json, flag)
    }

    override fun format(tag: String?, target: Any?): String = PlayerLog.tagWithHash(tag, target)

    /**
     * The spread operator passes the values on as separate arguments rather than as one array.
     */
    override fun newJson(vararg values: Any?): JSONObject = PlayerLog.buildJson(*values)

    override fun traceJson(tag: String, message: String?, json: JSONObject?) {
        PlayerLog.logStageObjectWithTrace(tag, message, json)
    }

    override fun logCounts(first: Int, second: Int, third: Int) {
        PlayerLog.reportAudioPlayerError(first, second, third)
    }

    override fun trace(tag: String, message: String?) {
        PlayerLog.logProcedureSimple(tag, message)
    }

    override fun debugJson(classTag: String, message: String?, json: JSONObject?) {
        PlayerLog.logAbnormalObject(classTag, message, json)
    }

    override fun debug(classTag: String, message: String?) {
        PlayerLog.logAbnormal(classTag, message)
    }

    override fun infoJson(classTag: String, message: String?, json: JSONObject?) {
        PlayerLog.logStageWithObject(classTag, message, json)
    }

    override fun info(classTag: String, message: String?) {
        // A null message is sent as an empty string, while every other method here passes null on
        // as it is.
        PlayerLog.logRaw(classTag, message ?: "")
    }

    override fun errorJson(classTag: String, message: String?, json: JSONObject?, throwable: Throwable?) {
        PlayerLog.logAbnormalWithTrace(classTag, message, json, throwable)
    }

    /**
     * Warnings go to logSpatialAudio.
     */
    override fun warn(tag: String, content: String) {
        // No JSON payload is attached, because the third argument is always null.
        PlayerLog.logSpatialAudio(tag, content, null)
    }
}
