/*
 * Turns ExoPlayer failures into a categorized VideoPlaybackError and a one-line log text. describe
 * picks the typed root exception for the error type, then summarizes that exception's cause chain.
 */
package com.netease.cloudmusic.tv.player.cache

import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackException
import com.netease.cloudmusic.tv.playback2.VideoPlaybackError

object ErrorFormatter {
    private val urlPattern = Regex("https?://\\S+")

    private fun describeCause(error: Throwable?): String {
        if (error == null) return "none"
        return buildString {
            var cause: Throwable? = error
            var depth = 0
            // Walks at most four links, so a long chain stays short, for example "IOException: msg
            // <- SocketTimeoutException: msg". A cause that returns itself ends the walk.
            while (cause != null && depth < 4) {
                if (depth > 0) append(" <- ")
                append(cause::class.java.simpleName)
                cause.message?.takeIf { it.isNotBlank() }?.let {
                    append(": ")
                    append(redactUrls(it))
                }
                cause = cause.cause.takeIf { it !== cause }
                depth += 1
            }
        }
    }

    /**
     * Every http or https URL, up to the next whitespace, becomes <url>, and the text is then cut
     * to 200 characters.
     */
    private fun redactUrls(text: String): String = urlPattern.replace(text, "<url>").take(200)

    /**
     * Type values not listed stay readable as TYPE_ plus the number.
     */
    private fun errorTypeName(type: Int): String = when (type) {
        ExoPlaybackException.TYPE_SOURCE -> "SOURCE"
        ExoPlaybackException.TYPE_RENDERER -> "RENDERER"
        ExoPlaybackException.TYPE_UNEXPECTED -> "UNEXPECTED"
        ExoPlaybackException.TYPE_REMOTE -> "REMOTE"
        else -> "TYPE_$type"
    }

    fun categorize(type: Int, cause: Exception?): VideoPlaybackError.ErrorCategory = when (type) {
        ExoPlaybackException.TYPE_SOURCE -> VideoPlaybackError.ErrorCategory.SOURCE
        ExoPlaybackException.TYPE_RENDERER -> {
            val causeName = cause?.javaClass?.simpleName ?: ""
            // A renderer failure counts as DECODER only when the cause's simple class name
            // contains "Decoder" in any letter case. A null cause gives an empty name, so the
            // category is RENDERER.
            if (causeName.contains("Decoder", ignoreCase = true))
                VideoPlaybackError.ErrorCategory.DECODER
            else
                VideoPlaybackError.ErrorCategory.RENDERER
        }
        else -> VideoPlaybackError.ErrorCategory.UNKNOWN
    }

    fun toPlaybackError(error: PlaybackException): VideoPlaybackError {
        val exo = error as? ExoPlaybackException
        // Only renderer failures pass a cause, because categorize inspects the cause only for that
        // type. A PlaybackException that is not an ExoPlaybackException is always UNKNOWN.
        val cause: Exception? =
            if (exo != null && exo.type == ExoPlaybackException.TYPE_RENDERER) exo.rendererException else null
        val category = if (exo != null) categorize(exo.type, cause) else VideoPlaybackError.ErrorCategory.UNKNOWN
        return VideoPlaybackError(category, error)
    }

    fun describe(error: PlaybackException): String {
        val exo = error as? ExoPlaybackException
        val root: Throwable? = exo?.let {
            when (it.type) {
                ExoPlaybackException.TYPE_SOURCE -> it.sourceException
                ExoPlaybackException.TYPE_RENDERER -> it.rendererException
                ExoPlaybackException.TYPE_UNEXPECTED -> it.unexpectedException
                else -> null
            }
        }
        val typeName = exo?.let { errorTypeName(it.type) } ?: "unknown"
        // Falls back to the exception's own cause when no typed root applies, for example
        // TYPE_REMOTE or a plain PlaybackException.
        return "type=$typeName code=${error.errorCodeName} cause=${describeCause(root ?: error.cause)}"
    }

    // ExoPlayer parsing error codes (container or manifest malformed/unsupported).
    fun isDrmError(error: PlaybackException): Boolean =
        error.errorCode in 3001..3004
}
