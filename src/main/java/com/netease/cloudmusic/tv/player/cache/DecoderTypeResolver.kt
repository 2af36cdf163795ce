package com.netease.cloudmusic.tv.player.cache

import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.netease.cloudmusic.tv.playback2.DecoderType
import java.util.Locale

object DecoderTypeResolver {

    private fun isSoftwareDecoder(decoderName: String): Boolean {
        val lower = decoderName.lowercase(Locale.getDefault())
        return lower.startsWith("omx.google.") ||
                lower.startsWith("c2.android.") ||
                lower.contains("ffmpeg") ||
                lower.contains(".sw.")
    }

    /**
     * Classify a decoder by name. When [mimeType] is supplied, resolves softwareOnly/hardwareAccelerated
     * attributes from MediaCodecSelector.DEFAULT for accurate classification.
     * Falls back to name heuristics when mimeType is null or decoder not found.
     */
    fun resolveDecoderType(decoderName: String, mimeType: String? = null): DecoderType {
        // Without a mime type there is nothing to look up, so only the name rules apply.
        val codecInfo = if (mimeType != null) {
            try {
                // Looks only at the non-secure, non-tunneling list, so other decoders fall through
                // to the name rules.
                MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, false, false)
                    .firstOrNull { it.name == decoderName }
            } catch (e: Exception) {
                // A failed query falls back to the name rules instead of failing classification.
                null
            }
        } else {
            null
        }

        // Codec flags take precedence over the name; software-only is checked first, and unknown
        // names count as hardware.
        return when {
            codecInfo?.softwareOnly == true -> DecoderType.SOFTWARE
            codecInfo?.hardwareAccelerated == true -> DecoderType.HARDWARE
            isSoftwareDecoder(decoderName) -> DecoderType.SOFTWARE
            else -> DecoderType.HARDWARE
        }
    }
}
