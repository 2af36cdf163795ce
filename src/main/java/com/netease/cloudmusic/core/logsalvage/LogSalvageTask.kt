/*
 * Carries out one server-issued log recall. scheduleCollect queues collectLogs on
 * RecallManager.handler, and collectLogs works in this order: it resolves the command, stops when
 * the command needs Wi-Fi and there is none, and gathers files into one LogFileCollector. The
 * files come from the stored recall-log JSON and from the command's file map. It then zips and
 * uploads them and posts resultInfo to RecallManager.dispatchResult on the main thread. The
 * mutable command field is assigned first in collectLogs, and every collect step reads it, so it
 * must be set before they run.
 */
package com.netease.cloudmusic.core.logsalvage

import android.annotation.SuppressLint
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.common.ServiceRegistry
import com.netease.cloudmusic.common.ThreadUtils
import com.netease.cloudmusic.core.ISession
import com.netease.cloudmusic.core.logsalvage.LogSalvageCallback.LogSalvageEntry
import com.netease.cloudmusic.core.logsalvage.cache.LogFileCollector
import com.netease.cloudmusic.core.logsalvage.cache.LogScanner
import com.netease.cloudmusic.core.logsalvage.cache.RecallLog
import com.netease.cloudmusic.core.logsalvage.upload.DefaultFileUploader
import com.netease.cloudmusic.network.INetworkService
import com.netease.cloudmusic.utils.DeviceInfoUtils
import org.json.JSONException
import org.json.JSONObject
import java.io.File

class LogSalvageTask(
    /**服务端日志ID */
    private val logName: String,
    /** 指令 */
    private val logType: Int,
    /**时间戳 */
    private val timestamp: Long,
    /**接口拉取的json数据*/
    private val contentJson: JSONObject,
    /**服务端下发的命令数据（json）*/
    private val contentString: String
) {

    private var uploadStarted = false


    /**
     * Starts as "success" with the task timestamp. collectLogs may later set path to a
     * parse-fallback message and name to the upload result before posting it.
     */
    private val resultInfo = LogSalvageEntry(timestamp, 0, "success", null)

    /**
     * Holds defaultLog until collectLogs replaces it.
     */
    private var command = RecallLogCommand.Data.defaultLog

    /**
     * 收集指定目录下的日志
     */
    private fun collectDirectory(collector: LogFileCollector, name: String?, path: String?) {
        if (name.isNullOrEmpty() || path.isNullOrEmpty()) {
            return
        }
        // Both bounds stay 0 when the command has neither a valid start/finish pair nor a positive
        // time.
        var start = 0L
        var end = 0L
        val command = this.command
        // An explicit range wins only if both bounds are positive and finish is after start, e.g.
        // start=1000, finish=5000 scans 1000..5000.
        if (command.start > 0 && command.finish > 0 && command.finish > command.start) {
            start = command.start
            end = command.finish
        } else if (command.time > 0) {
            end = System.currentTimeMillis()
            start = end - command.time
        }
        val dir = File(path)
        if (dir.exists() && dir.isDirectory) {
            LogScanner.collectLogs(dir, command.tags, start, end).forEach {
                // Keyed as name/tag/fileName, so scanned files are grouped per tag under the
                // configured name.
                collector.addFile(name + "/" + it.tag + "/" + it.name, it.file)
            }
        }
    }

    /**
     * Only the entry named moyilog is filtered by time window and tags through collectDirectory;
     * any other name is added as a whole path.
     */
    private fun dispatchEntry(collector: LogFileCollector, name: String?, path: String?) {
        when {
            name.isNullOrEmpty() || path.isNullOrEmpty() -> return
            name != "moyilog" -> collector.addFilePath(name, path)
            else -> collectDirectory(collector, name, path)
        }
    }

    private fun collectFromJson(logPath: JSONObject, collector: LogFileCollector) {
        val keys = logPath.keys()
        while (keys.hasNext()) {
            val name = keys.next()
            // Non-string values such as nested objects or numbers are skipped.
            if (logPath.get(name) !is String) continue
            val path = logPath.get(name) as? String
            dispatchEntry(collector, name, path)
        }
    }

    /**
     * Takes only the names listed in command.extras and looks each one up in the stored JSON. opt
     * gives null for a missing name, and dispatchEntry then drops it.
     */
    private fun collectFromExtras(logPath: JSONObject, collector: LogFileCollector) {
        // 普通条件拉取
        command.extras?.let { logOrigins ->
            logOrigins.asSequence().filterNot { it.isNullOrBlank() }.forEach { name ->
                val path = logPath.opt(name) as? String
                dispatchEntry(collector, name, path)
            }
        }
    }

    private fun collectFromSettings(collector: LogFileCollector) {
        uploadStarted = false
        val logPath = RecallLog.getRecallLog()
        // With no stored config, nothing comes from settings, but collectFiles still adds the
        // command's own files.
        if (logPath.isNullOrEmpty()) {
            return
        }
        var logJson: JSONObject? = null
        try {
            logJson = JSONObject(logPath)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        // Malformed JSON is only printed and then treated like an absent config.
        if (logJson == null) {
            return
        }

        // 全量拉取
        if (command == RecallLogCommand.Data.allLog || command == RecallLogCommand.Data.defaultLog) {
            // allLog and defaultLog take every string entry, while any other command takes only
            // its extras.
            collectFromJson(logJson, collector)
        }
        // 普通条件拉取
        else {
            collectFromExtras(logJson, collector)
        }
    }

    private fun collectFiles(collector: LogFileCollector) {
        // Returns at once when files is null; otherwise each key/value pair is added as a name and
        // path.
        for (element in command.files ?: return) {
            collector.addFilePath(element.key, element.value)
        }
    }

    private fun postResult(entry: LogSalvageEntry, callback: ((Boolean?) -> Unit)? = null) {
        // Posting to the main handler makes dispatchResult run on the main thread, not on
        // RecallManager.handler.
        ThreadUtils.getMainHandler().post { RecallManager.manager.dispatchResult(entry, callback) }
    }

    private fun packLogs(collector: LogFileCollector): String? {
        val userId = ServiceRegistry.get(ISession::class.java).strUserId ?: "null"
        // The file name holds the user id ("null" without one) and the current millis, so repeated
        // runs write distinct archives.
        val zipPath = ApplicationWrapper.getInstance().filesDir.absolutePath + File.separator +
                "feedback_" + userId + "_" + System.currentTimeMillis() + ".zip"
        // If no archive is produced, null is returned and resultInfo.name ends up null.
        val bundle = collector.writeArchive(zipPath) ?: return null
        return DefaultFileUploader.INSTANCE.upload2(bundle)
    }

    @SuppressLint("MagicNumberError")
    private fun collectLogs() {
        val collector = LogFileCollector()
        // Json 转换成功后的命令数据
        command = when (logType) {
            1 -> RecallLogCommand.Data.allLog // 全量拉取
            else -> try {
                ServiceRegistry.get(INetworkService::class.java).moshi
                    .adapter(RecallLogCommand.Data::class.java)
                    .fromJson(contentString) ?: RecallLogCommand.Data.defaultLog
            } catch (e: Throwable) {
                // The parse failure text travels in resultInfo.path, so the posted result carries
                // the reason.
                resultInfo.path = "fallback to default command data, $e"
                RecallLogCommand.Data.defaultLog
            }
        }
        // 仅 WIFI 下拉取
        if (command.onlyWifi == 1 && !DeviceInfoUtils.isWifiNetwork()) {
            return
        }

        // 收集配置项中的日志
        collectFromSettings(collector)
        // 命令中指定的文件
        collectFiles(collector)

        // With no files, resultInfo is posted with name still null.
        if (collector.hasFiles()) {
            val zip = packLogs(collector)
            if (!zip.isNullOrBlank()) {
                onArchived()
            }
            resultInfo.name = zip
        }

        // 回调结果
        postResult(resultInfo)

    }


    fun scheduleCollect() {
        RecallManager.handler.post { collectLogs(); }
    }

    private fun onArchived() {

    }

}
