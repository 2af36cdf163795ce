/*
 * getDecoderInfos queries the default selector with the same mime type, secure flag and tunneling
 * flag, then reorders the result with filterByPreference. The preference fixed at construction
 * applies to every query.
 */
package com.netease.cloudmusic.tv.player.cache

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.netease.cloudmusic.tv.playback2.DecodeMode

/**
 * An ExoPlayer [MediaCodecSelector] that reorders the decoder list according to
 * a [DecodeMode] preference. Preferred decoders come first, the remaining
 * default decoders follow in their original order.
 */
class PreferenceCodecSelector(
    private val preference: DecodeMode
) : MediaCodecSelector {

    @Throws(MediaCodecUtil.DecoderQueryException::class)
    override fun getDecoderInfos(
        mimeType: String,
        requiresSecureDecoder: Boolean,
        requiresTunnelingDecoder: Boolean
    ): List<MediaCodecInfo> {
        val infos = MediaCodecSelector.DEFAULT.getDecoderInfos(
            mimeType, requiresSecureDecoder, requiresTunnelingDecoder
        )
        return filterByPreference(infos, preference)
    }

    fun filterByPreference(
        defaults: List<MediaCodecInfo>,
        preference: DecodeMode
    ): List<MediaCodecInfo> {
        // Hardware means hardware-accelerated and not software-only. AUTOMATIC and ENGINE_DEFAULT
        // pick nothing, so they fall through to the unchanged default list.
        val preferred = when (preference) {
            DecodeMode.PREFER_HARDWARE ->
                defaults.filter { it.hardwareAccelerated && !it.softwareOnly }
            DecodeMode.PREFER_SOFTWARE ->
                defaults.filter { it.softwareOnly }
            DecodeMode.AUTOMATIC,
            DecodeMode.ENGINE_DEFAULT -> emptyList()
        }
        if (preferred.isEmpty()) return defaults
        val preferredNames = preferred.mapTo(HashSet()) { it.name }
        // For example, defaults [hwA, swB, hwC] with PREFER_SOFTWARE give [swB, hwA, hwC].
        // Decoders are matched by name, so each appears once and no default is dropped.
        return preferred + defaults.filter { it.name !in preferredNames }
    }
}
