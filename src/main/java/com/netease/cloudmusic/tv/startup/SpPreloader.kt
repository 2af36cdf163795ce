/*
 * Warms SharedPreferences off the calling thread by forcing three stores to load in one background
 * coroutine, in a fixed order: the default store first, then two named ones. Each read is wrapped
 * on its own, so a failure is only logged and the next store is still read.
 */
package com.netease.cloudmusic.tv.startup

import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.utils.CommonPreferenceUtils
import com.netease.cloudmusic.utils.IotLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * SharedPreferences 批量预热工具。
 *
 * 调用约定：
 * - 全程 runCatching，单点失败不阻塞其它 spn。
 */
object SpPreloader {

    /**
     * 在后台协程中依次预热主 SP、`timer_storage_name` 与 `data_report_profile`。
     */
    fun preloadAll() {
        // launch returns at once, so callers never wait; GlobalScope ties the job to no lifecycle.
        GlobalScope.launch(Dispatchers.Default) {
            readMainPreference()
            readPreference("timer_storage_name")
            readPreference("data_report_profile")
        }
    }

    /**
     * 主 SP（通过 [CommonPreferenceUtils.getMainPreference] 访问），调用 `.all` 触发一次完整解析。
     */
    private fun readMainPreference() {
        runCatching {
            // The map from `.all` is thrown away; the call only forces the store to be read and
            // parsed.
            CommonPreferenceUtils.getDefaultPreferences().all
            IotLogger.recordDebug("SpPreloader", "preload main preference done")
        }.onFailure {
            // Only the exception message is logged; the stack trace is not kept.
            IotLogger.warn("SpPreloader", "preload main preference failed: ${it.message}")
        }
    }

    /**
     * 通过 [DataReportProvider] 取指定 spn 的 SP，调用 `.all` 触发解析。
     */
    private fun readPreference(spn: String) {
         runCatching {
            // The result is discarded, as for the main store; only the load matters.
            CommonPreferenceUtils.getNamedPreferences(spn).all
            IotLogger.recordDebug("SpPreloader", "preload $spn done")
         }.onFailure {
              IotLogger.warn("SpPreloader", "preload $spn failed: ${it.message}")
         }
    }
}
