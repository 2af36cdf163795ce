package com.netease.cloudmusic.tv.widgets.focus

import android.view.View

/**
 * Focus effects of TV items: the focused view zooms in by the factor of its zoom index and zooms
 * back out when it loses focus.
 */
object FocusEffects {

    /** Scale per zoom index: none, small, medium, large, extra small, slight. */
    private val ZOOM_FACTORS = floatArrayOf(1f, 1.06f, 1.1f, 1.14f, 1.04f, 1.02f)
    private const val DURATION_MS = 150L

    open class HighlightHelper(zoomIndex: Int, useDimmer: Boolean) {
        private val scale = ZOOM_FACTORS.getOrElse(zoomIndex) { 1f }

        fun onFocusChanged(view: View, hasFocus: Boolean) {
            val target = if (hasFocus) scale else 1f
            view.animate().cancel()
            view.animate().scaleX(target).scaleY(target).setDuration(DURATION_MS).start()
        }

        fun onFocusChange(view: View, hasFocus: Boolean) = onFocusChanged(view, hasFocus)

        fun onItemFocusChanged(view: View, hasFocus: Boolean) = onFocusChanged(view, hasFocus)

        fun applyFocus(view: View, hasFocus: Boolean) = onFocusChanged(view, hasFocus)

        fun applyFocusEffect(view: View, hasFocus: Boolean) = onFocusChanged(view, hasFocus)

        fun updateHighlight(view: View, hasFocus: Boolean) = onFocusChanged(view, hasFocus)
    }

    class FocusAnimator(zoomIndex: Int, useDimmer: Boolean) : HighlightHelper(zoomIndex, useDimmer)
}
