/*
 * Assembles the multi-line text shown in the debug overlay from the media item, the engine choice
 * and live stream info. buildDebugInfo calls one private helper per line. Each helper falls back
 * to a "fetching" placeholder or a default while stream info is still incomplete.
 */
package com.netease.cloudmusic.tv.player.diagnostics

import com.netease.cloudmusic.tv.playback2.DecodeMode
import com.netease.cloudmusic.tv.playback2.DecoderType
import com.netease.cloudmusic.tv.playback2.VideoMediaItem
import com.netease.cloudmusic.tv.playback2.VideoStreamInfo
import java.util.Locale

object DebugInfoFormatter {

    private fun decoderStatusLabel(decoderType: DecoderType, fallbackMode: DecodeMode): String {
        return when (decoderType) {
            DecoderType.HARDWARE -> "硬件解码"
            DecoderType.SOFTWARE -> "软件解码"
            // While the decoder is not yet reported, the effective decode mode decides the label:
            // a preferred mode is shown as awaiting confirmation, and otherwise a "fetching"
            // placeholder is shown.
            DecoderType.UNKNOWN -> when (fallbackMode) {
                DecodeMode.PREFER_HARDWARE -> "硬件解码（等待确认）"
                DecodeMode.PREFER_SOFTWARE -> "软件解码（等待确认）"
                DecodeMode.AUTOMATIC, DecodeMode.ENGINE_DEFAULT -> "获取中"
            }
        }
    }

    private fun decoderModeLabel(mode: DecodeMode): String {
        return when (mode) {
            DecodeMode.AUTOMATIC, DecodeMode.ENGINE_DEFAULT -> "自动选择"
            DecodeMode.PREFER_HARDWARE -> "硬件解码"
            DecodeMode.PREFER_SOFTWARE -> "软件解码"
        }
    }

    private fun formatBitrate(streamInfo: VideoStreamInfo): String {
        if (streamInfo.bitrateBps <= 0) {
            return "获取中"
        }
        return when {
            // Decimal units: 2,500,000 bps gives "2.50 Mbps" and 850,000 gives "850 Kbps"; below
            // 1000 the raw count is shown.
            streamInfo.bitrateBps >= 1_000_000 ->
                String.format(Locale.US, "%.2f Mbps", streamInfo.bitrateBps / 1_000_000f)
            streamInfo.bitrateBps >= 1_000 ->
                String.format(Locale.US, "%.0f Kbps", streamInfo.bitrateBps / 1_000f)
            else -> "${streamInfo.bitrateBps} bps"
        }
    }

    private fun formatResolution(
        streamInfo: VideoStreamInfo,
        mediaItemBitrate: Int
    ): String {
        // The media item's bitrate field takes precedence and is shown with a "P" suffix, so 1080
        // gives "1080P"; stream height is the fallback.
        return if (mediaItemBitrate > 0) {
            "${mediaItemBitrate}P"
        } else if (streamInfo.height > 0) {
            "${streamInfo.height}P"
        } else {
            "获取中"
        }
    }

    /**
     * 从 URL 中提取文件扩展名。去掉 query 和 fragment 部分后取最后的扩展名。
     */
    private fun extractFileExtension(url: String): String {
        // Example: "/a/v.mp4?t=1#x" reduces to "MP4"; a last path segment without a dot yields the
        // placeholder.
        return url
            .substringBefore('?')
            .substringBefore('#')
            .substringAfterLast('/', "")
            .substringAfterLast('.', "")
            .takeIf { it.isNotBlank() }
            ?.uppercase(Locale.US)
            ?: "未知"
    }

    fun buildDebugInfo(
        mediaItem: VideoMediaItem,
        engine: EngineType,
        configuredDecoder: DecodeMode,
        effectiveDecoder: DecodeMode,
        streamInfo: VideoStreamInfo
    ): String {
        return buildString {
            // The reported MIME type wins; the URL extension is used only when it is null.
            appendLine("格式: ${streamInfo.mimeType ?: extractFileExtension(mediaItem.url)}")
            appendLine("分辨率: ${formatResolution(streamInfo, mediaItem.bitrate)}")
            appendLine("码率: ${formatBitrate(streamInfo)}")
            appendLine("播放器: ${if (engine == EngineType.EXO) "ExoPlayer" else "core_video"}")
            appendLine("解码设置: ${decoderModeLabel(configuredDecoder)}")
            append("实际解码: ${decoderStatusLabel(streamInfo.decoderMode, effectiveDecoder)}")
        }
    }
}
