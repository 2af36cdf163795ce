/*
 * Renders cache state and byte counts as readable Chinese text for playback diagnostics: a summary
 * of what the cache holds, and a startup summary of what was actually read locally. Both reuse
 * formatByteSize.
 */
package com.netease.cloudmusic.tv.player.diagnostics

import com.netease.cloudmusic.tv.playback2.CacheStatus
import java.util.Locale

/**
 * 把缓存状态信息转成可读文字
 */
object CacheStatusFormatter {
    fun formatCacheSummary(
        state: CacheStatus,
        segmentCount: Int,
        cachedBytes: Long,
        totalBytes: Long
    ): String {
        return when (state) {
            CacheStatus.MISS -> "本地无可用分片，本次全程联网"
            CacheStatus.PARTIAL -> {
                // A non-positive totalBytes is treated as an unrecorded total, so a note replaces
                // the " / total" part.
                val totalPart = if (totalBytes > 0) " / 共 ${formatByteSize(totalBytes)}" else "（内容总长未记录）"
                "本地已存 ${formatByteSize(cachedBytes)}$totalPart（$segmentCount 个分片），缺失部分补网络"
            }
            CacheStatus.FULLY_CACHED -> "本地已存全量 ${formatByteSize(cachedBytes)}（$segmentCount 个分片），本次不需要网络"
        }
    }

    fun formatStartupSummary(
        stateAtStart: CacheStatus,
        bytesReadLocal: Long,
        hadSegments: Boolean
    ): String {
        // Checked first: a full-cache verdict with zero local bytes read suggests the cache files
        // were deleted or damaged.
        if (stateAtStart == CacheStatus.FULLY_CACHED && bytesReadLocal <= 0L) {
            return "起播时判为已完整缓存，但一个字节都没从本地读到，缓存文件可能已被删除或损坏"
        }
        val localEvidence = when {
            bytesReadLocal > 0L -> "实际读本地 ${formatByteSize(bytesReadLocal)}"
            hadSegments -> "有分片但未被读取"
            else -> "本地无分片"
        }
        return "起播时${formatCacheStateLabel(stateAtStart)}，$localEvidence"
    }

    /**
     * 格式化字节大小为 B / KB / MB。
     */
    fun formatByteSize(bytes: Long): String {
        // Uses 1024-based units with Locale.US so the decimal point is stable: 1536 gives "1.5
        // KB", and zero or negative gives "0 B".
        return when {
            bytes <= 0L -> "0 B"
            bytes < 1024L -> "$bytes B"
            bytes < 1024L * 1024L -> String.format(Locale.US, "%.1f KB", bytes / 1024.0)
            else -> String.format(Locale.US, "%.1f MB", bytes / (1024.0 * 1024.0))
        }
    }

    fun formatCacheStateLabel(state: CacheStatus): String {
        return when (state) {
            CacheStatus.MISS -> "未缓存"
            CacheStatus.PARTIAL -> "部分缓存"
            CacheStatus.FULLY_CACHED -> "已完整缓存"
        }
    }
}
