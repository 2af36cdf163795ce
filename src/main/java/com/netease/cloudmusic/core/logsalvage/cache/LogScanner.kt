/*
 * Scans a log directory for log files whose names match a fixed naming pattern, optionally keeping
 * only chosen tags and logs whose time span overlaps a given window. collectLogs walks each
 * subdirectory one level down, passes every entry name to matchLog, and keeps only names judged
 * hits. It then turns each hit into a LogFile in that subdirectory and drops entries that are not
 * existing regular files.
 */
package com.netease.cloudmusic.core.logsalvage.cache

import com.netease.cloudmusic.core.logsalvage.LogFile
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.regex.Pattern

/**
 * 日志扫描工具
 */
class LogScanner {

    companion object {

        /**
         * Group 3 is the bracketed tag, group 4 the start millis and group 5 the end, e.g.
         * "a_b_[net]_1000_2000.log" gives tag net, 1000 and 2000.
         */
        private const val regexMatchLog = "^(\\S+)_(\\S+)_\\[(\\S+)\\]_(\\d+)_(\\S+).log$"

        private val logNamePattern: Pattern = Pattern.compile(regexMatchLog)

        private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA)

        /**
         * 匹配log文件
         */
        private fun matchLog(name: String, tags: List<String>, start: Long, end: Long): LogInfo {
            val matcher = logNamePattern.matcher(name)
            if (!matcher.matches()) {
                // A default LogInfo has hit false, so names that do not match are dropped by
                // collectLogs.
                return LogInfo()
            }

            val tag = matcher.group(3) ?: ""
            if (tag.isBlank()) {
                return LogInfo(name = name, tag = "")
            }

            //获取文件名中的日志时间 start时间
            val strStartTime = matcher.group(4)
            //获取文件名中的日志时间 end时间
            val strEndTime = matcher.group(5)
            //tag不匹配
            if (tags.isNotEmpty() && !tags.contains(tag)) {
                return LogInfo(name = name, tag = tag)
            }
            //时间范围无效，不按时间过滤
            if (start <= 0L || end <= 0L || end <= start) {
                return LogInfo(hit = true, name = name, tag = tag)
            }
            //对比时间范围是否存在交集
            val logStart = strStartTime?.toLongOrNull() ?: 0L
            // An end of "now" marks a log still being written; unparsable times become 0 and fall
            // through to a miss.
            val logEnd = if (strEndTime == "now") System.currentTimeMillis() else strEndTime?.toLongOrNull() ?: 0L
            if (logStart > 0L && logEnd > 0L && logEnd > logStart) {
                // Bounds are inclusive: window 1500..3000 and log 1000..2000 overlap, so hit.
                val hit = if (logStart > end || logEnd < start) false else true
                return LogInfo(hit = hit, name = name, tag = tag)
            }
            return LogInfo(name = name, tag = tag)
        }

        /**
         * 收集所有符合条件的日志
         */
        fun collectLogs(logDir: File, tags: List<String>?, start: Long, end: Long): List<LogFile> {
            if (!logDir.exists() || !logDir.isDirectory) return emptyList()
            // Null tags or only blank tags means no tag filtering.
            val jvmTags = tags?.filter { !it.isNullOrBlank() } ?: emptyList()
            // Only subdirectories are scanned; files placed directly in logDir are ignored.
            return logDir.listFiles()?.asSequence()?.filter { it.exists() && it.isDirectory }?.flatMap { dir ->
                dir.list()?.asSequence()?.filterNot { it.isNullOrBlank() }?.map {
                    matchLog(it, jvmTags, start, end)
                }?.filter {
                    it.hit
                }?.map {
                    LogFile(it.tag, it.name, File(dir, it.name))
                }?.filter {
                    it.file.exists() && it.file.isFile
                }?.toList()?.asSequence() ?: emptySequence()
            }?.toList() ?: emptyList()
        }

        data class LogInfo(
                val hit: Boolean = false,
                val name: String = "",
                val tag: String = ""
        )
    }
}
