/*
 * Stores one JSON string of recallable logs in a single-process preference file named after the
 * app package. The getter returns an empty string until a value has been saved.
 */
package com.netease.cloudmusic.core.logsalvage.cache

import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.utils.prefs.BasePreferences

/**
 * 可回收日志相关的持久化
 */
object RecallLog : BasePreferences() {

    override fun isMultiProcess(): Boolean = false

    override fun getSpFileName(): String = "${ApplicationWrapper.getInstance().packageName}.recall.log"

    private const val KEY_RECALL_LOG = "recall_log"

    /**
     * 获取当前可回收日志
     */
    fun getRecallLog(): String = getValue(KEY_RECALL_LOG, "")

    /**
     * 对于可回收的日志进行持久化保存
     */
    fun setRecallLog(jsonStr: String) {
        // Replaces any previously stored value.
        saveValue(KEY_RECALL_LOG, jsonStr)
    }
}
