/*
 * Queues an ad cloud-monitoring report for up to 15 days, keyed on its content and click flag, and
 * execute sends it through AdApi.sendMonitor.
 */
package com.netease.cloudmusic.module.ad

import com.netease.cloudmusic.common.framework2.loading.LoadingHelper
import com.netease.cloudmusic.handler.ScheduledTask
import com.netease.cloudmusic.network.exception.NetworkException2

import java.io.IOException

import org.json.JSONException

/**
 * 广告的云检测上报任务
 */
class AdCloudReportTask(content: String, val isClick: Boolean)
  : ScheduledTask<String>(content, 2, 1, AdUtils.md5WithFlag(content, isClick), 15L * 24 * 3600 * 1000 /*15天*/) {

  override fun getTaskName() = "AdCloudReportTask"

  override fun execute(): Boolean {
    // Returns false while loading is disabled, so the task is not done.
    if(!LoadingHelper.isEnabled()) {
      return false
    }

    // JSON 解析失败视为完成，不再重试
    return mContent?.let {
      // Null content counts as done.
      try {
        AdApi.sendMonitor(it, isClick)
        return@let true
      } catch (e: IOException) {
        // I/O and network failures return false, leaving the task unfinished.
        return@let false
      } catch (e: JSONException) {
        return@let true
      } catch (e: NetworkException2) {
        return false
      }
    } ?: true
  }

}
