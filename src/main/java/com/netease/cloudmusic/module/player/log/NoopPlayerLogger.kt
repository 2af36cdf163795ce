/*
 * Implements PlayerLogger with no effect: every logging method has an empty body, format returns
 * an empty string and newJson returns a fresh empty JSONObject, so callers that tag or build log
 * data still get non-null values.
 */
package com.netease.cloudmusic.module.player.log

import com.alibaba.fastjson.JSONObject

internal object NoopPlayerLogger : PlayerLogger {

    /**
     * Mirrors DelegatingPlayerLogger.instance, so Java code can pick either logger through the
     * same static field.
     */
    @JvmField
    val instance: PlayerLogger = this

    override fun logFlag(classTag: String, message: String?, json: JSONObject?, flag: Boolean?) {
    }

    override fun format(tag: String?, target: Any?): String = ""

    /**
     * A new object is made on each call, so callers that fill it never share it.
     */
    override fun newJson(vararg values: Any?): JSONObject = JSONObject()

    override fun traceJson(tag: String, message: String?, json: JSONObject?) {
    }

    override fun logCounts(first: Int, second: Int, third: Int) {
    }

    override fun trace(tag: String, message: String?) {
    }

    override fun debugJson(classTag: String, message: String?, json: JSONObject?) {
    }

    override fun debug(classTag: String, message: String?) {
    }

    override fun infoJson(classTag: String, message: String?, json: JSONObject?) {
    }

    override fun info(classTag: String, message: String?) {
    }

    override fun errorJson(classTag: String, message: String?, json: JSONObject?, throwable: Throwable?) {
    }

    override fun warn(tag: String, content: String) {
    }
}
