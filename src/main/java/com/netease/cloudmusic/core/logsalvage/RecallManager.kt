package com.netease.cloudmusic.core.logsalvage

import android.os.Handler
import android.os.HandlerThread
import com.alibaba.fastjson.JSON
import com.netease.cloudmusic.core.logsalvage.cache.RecallLog
import com.netease.cloudmusic.core.logsalvage.upload.FileUploader
import com.netease.cloudmusic.core.logsalvage.upload.RecallUploadConfig
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONObject

/**
 * Process-wide singleton created lazily through Holder.
 */
class RecallManager private constructor() {

    companion object {
        val manager: RecallManager
            get() = Holder.manager

        /**
         * The thread starts only when handler is first read.
         */
        private val handlerLazy = lazy {
            HandlerThread("RecallManager").run {
                start()
                Handler(looper)
            }
        }
        val handler by handlerLazy

        var uploadConfig: RecallUploadConfig? = null
            private set
        var uploader: FileUploader? = null
    }

    private val fetcher = RecallLogRepository()
    private val checking = AtomicBoolean(false)
    private val commands: List<LogSalvageCallback> = listOf(RecallLogCommand(), GoDieRecallCommand())

    private fun checkRecallCommand() {
        // A check requested while a fetch is pending is dropped, not queued. The flag resets only
        // in the fetch callback, so a callback that never fires blocks all later checks.
        if (!checking.compareAndSet(false, true)) {
            return
        }
        log("RecallManager.checkRecallCommand, start")
        fetcher.fetchInstructions { list ->
            log("RecallManager.checkRecallCommand, result size: ${list?.size ?: -1}")
            list?.forEach {
                // operationId is passed as the timestamp, so results are keyed by operation id.
                it?.apply { handleInstructionSafely(operationId, instruction) }
            }
            checking.set(false)
        }
    }

    private fun handleInstructionSafely(timestamp: Long, content: String?) {
        try {
            dispatchCommand(content, timestamp)
        } catch (t: Throwable) {
            t.printStackTrace()
            dispatchResult(LogSalvageCallback.LogSalvageEntry(timestamp, 100, t.message, null))
        }
    }

    private fun dispatchCommand(content: String?, timestamp: Long) {
        if (content == null) {
            return
        }
        val json = JSONObject(content)
        // True for both a missing and a JSON-null name.
        if (json.isNull("name")) {
            log("RecallManager.handleRecallCommand, null name")
            return
        }
        val name = json.optString("name")
        // A missing version counts as 1.
        val version = json.optInt("version", 1)
        log("RecallManager.handleRecallCommand, $name, $version")
        // The first command whose check accepts wins, so list order settles overlaps.
        val command = commands.firstOrNull { it.check(name, version, json) }
        if (command == null) {
            log("illegal command: $name $version")
            dispatchResult(LogSalvageCallback.LogSalvageEntry(timestamp, 200, "illegal command: $name $version", null))
            return
        }
        log("handle command: $name $version, $command")
        command.report(name, version, timestamp, json, content)
    }

    fun updateConfig(logConfig: Map<String, String>?, uploadConfig: RecallUploadConfig?) {
        logConfig?.apply {
            JSON.toJSONString(this).let {
                log(it)
                RecallLog.setRecallLog(it)
            }
        }
        // A null uploadConfig keeps the previous config and skips the instruction check.
        if (uploadConfig == null) {
            return
        }
        RecallManager.uploadConfig = uploadConfig
        RecallManager.handler.post {
            checkRecallCommand()
        }
    }

    fun dispatchResult(result: LogSalvageCallback.LogSalvageEntry, callback: ((Boolean?) -> Unit)? = null) {
        // -1 marks a plain log submission; any other timestamp is sent as a recall result.
        if (result.timestamp == -1L) {
            fetcher.submitLog(result.path, result.name, callback)
        } else {
            fetcher.sendRecall(result.timestamp, result.type, result.path, result.name, callback)
        }
    }

    // Intentionally a no-op.
    private fun log(text: String) {}

    private object Holder{
        val manager = RecallManager()
    }
}
