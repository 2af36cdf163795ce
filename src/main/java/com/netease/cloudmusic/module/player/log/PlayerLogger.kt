/*
 * Declares the logging calls shared by the player's components at trace, debug, info, warn and
 * error levels, most with a variant that attaches a fastjson JSONObject. newJson and format return
 * values rather than logging anything.
 */
package com.netease.cloudmusic.module.player.log

import com.alibaba.fastjson.JSONObject

/**
 * The player's logging surface: the cache, the data sources and the audio players log through it.
 */
interface PlayerLogger {

    fun logFlag(classTag: String, message: String?, json: JSONObject?, flag: Boolean?)

    fun format(tag: String?, target: Any?): String

    fun newJson(vararg values: Any?): JSONObject

    fun traceJson(tag: String, message: String?, json: JSONObject?)

    fun logCounts(first: Int, second: Int, third: Int)

    fun trace(tag: String, message: String?)

    fun debugJson(classTag: String, message: String?, json: JSONObject?)

    fun debug(classTag: String, message: String?)

    fun infoJson(classTag: String, message: String?, json: JSONObject?)

    fun info(classTag: String, message: String?)

    fun errorJson(classTag: String, message: String?, json: JSONObject?, throwable: Throwable?)

    /**
     * Unlike the other log methods, both arguments are non-null Kotlin types, so Java callers must
     * not pass null.
     */
    fun warn(tag: String, content: String)
}
