package com.netease.cloudmusic.tv.widgets.focus

import android.view.View

/**
 * Focus highlight for TV items: the focused view zooms by the factor of its zoom level and, with
 * the dimmer on, an unfocused view is dimmed.
 */
object FocusEffects {

    /** Scale per zoom level: 0 none, 1 small, 2 medium, 3 large, 4 extra small, 5 between small and medium. */
    private val ZOOM_FACTORS = floatArrayOf(1f, 1.06f, 1.14f, 1.18f, 1.02f, 1.1f)
    private const val DIM_ALPHA = 0.8f
    private const val DURATION_MS = 150L

    open class HighlightHelper @JvmOverloads constructor(
        private val zoomIndex: Int,
        private val useDimmer: Boolean,
        private val animate: Boolean = true
    ) {
        private val scale: Float
            get() = ZOOM_FACTORS.getOrElse(zoomIndex) { 1f }

        fun onFocusChanged(view: View, hasFocus: Boolean) {
            val target = if (hasFocus) scale else 1f
            val alpha = if (useDimmer && !hasFocus) DIM_ALPHA else 1f
            view.animate().cancel()
            if (animate) {
                view.animate().scaleX(target).scaleY(target).alpha(alpha).setDuration(DURATION_MS).start()
            } else {
                view.scaleX = target
                view.scaleY = target
                view.alpha = alpha
            }
        }

        fun onFocusChange(view: View, hasFocus: Boolean) = onFocusChanged(view, hasFocus)

        fun onItemFocusChanged(view: View, hasFocus: Boolean) = onFocusChanged(view, hasFocus)

        fun applyFocus(view: View, hasFocus: Boolean) = onFocusChanged(view, hasFocus)

        fun applyFocusEffect(view: View, hasFocus: Boolean) = onFocusChanged(view, hasFocus)

        fun updateHighlight(view: View, hasFocus: Boolean) = onFocusChanged(view, hasFocus)
    }

    /** The same highlight, animated. */
    class FocusAnimator(zoomIndex: Int, useDimmer: Boolean) : HighlightHelper(zoomIndex, useDimmer)
}
