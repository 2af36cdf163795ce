/*
 * Shows the debug text as a floating label in the top-end corner of a FrameLayout player
 * container. createOverlay builds the styled TextView, and attachTo places it, moving it out of
 * any previous parent. updateStreamInfo refreshes its text through DebugInfoFormatter, and detach
 * removes it. Containers that are not a FrameLayout are ignored: createOverlay returns null and
 * attachTo does nothing.
 */
package com.netease.cloudmusic.tv.player.diagnostics

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.netease.cloudmusic.tv.playback2.DecodeMode
import com.netease.cloudmusic.tv.playback2.VideoMediaItem
import com.netease.cloudmusic.tv.playback2.VideoStreamInfo
import com.netease.cloudmusic.utils.DebugUtils

class DebugOverlay(
    private val textView: TextView
) {

    fun attachTo(container: ViewGroup) {
        val frameLayout = container as? FrameLayout ?: return
        // Already in this container, so return early; adding a view that still has a parent would
        // throw.
        if (textView.parent == frameLayout) return

        (textView.parent as? ViewGroup)?.removeView(textView)

        // Fixed 200dp width with 12dp margins on every side, anchored top-end.
        val edgeMarginPx = DebugUtils.dpToPx(container.context, 12f)
        val widthPx = DebugUtils.dpToPx(container.context, 200f)
        val params = FrameLayout.LayoutParams(
            widthPx,
            FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.TOP or Gravity.END
        ).apply {
            setMargins(edgeMarginPx, edgeMarginPx, edgeMarginPx, edgeMarginPx)
        }
        frameLayout.addView(textView, params)
    }

    fun detach() {
        (textView.parent as? ViewGroup)?.removeView(textView)
    }

    fun updateStreamInfo(
        mediaItem: VideoMediaItem,
        engine: EngineType,
        configuredDecoder: DecodeMode,
        effectiveDecoder: DecodeMode,
        streamInfo: VideoStreamInfo
    ) {
        // Replaces the whole text on each call; nothing from the previous update is kept.
        textView.text = DebugInfoFormatter.buildDebugInfo(
            mediaItem = mediaItem,
            engine = engine,
            configuredDecoder = configuredDecoder,
            effectiveDecoder = effectiveDecoder,
            streamInfo = streamInfo
        )
    }

    companion object {
        fun createOverlay(container: ViewGroup): DebugOverlay? {
            val frameLayout = container as? FrameLayout ?: return null
            val textView = TextView(frameLayout.context).apply {
                setTextColor(Color.WHITE)
                textSize = 12f
                typeface = Typeface.DEFAULT_BOLD
                // Not focusable or clickable and hidden from accessibility, so it does not take
                // input focus or get read by accessibility services.
                isFocusable = false
                isClickable = false
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                val horizontalPaddingPx = DebugUtils.dpToPx(context, 10f)
                val verticalPaddingPx = DebugUtils.dpToPx(context, 6f)
                setPadding(
                    horizontalPaddingPx,
                    verticalPaddingPx,
                    horizontalPaddingPx,
                    verticalPaddingPx
                )
                background = GradientDrawable().apply {
                    // Translucent black with rounded corners keeps the white bold text readable
                    // over video.
                    setColor(Color.argb(166, 0, 0, 0))
                    cornerRadius = DebugUtils.dpToPx(context, 4f).toFloat()
                }
            }
            return DebugOverlay(textView)
        }
    }
}
