/*
 * Turns the host window and any views given to addTopBackground grayscale while the tab code is in
 * the custom config's gray list, and back to normal otherwise. updateGrayTheme computes the flag
 * (first from the constructor) and apply reads it, so a view added later takes the current state
 * at once.
 */
package com.netease.cloudmusic.tv.base

import android.app.Activity
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.view.View
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import java.lang.ref.WeakReference

/**
 * Grays the home page while its current tab is one that the custom config lists as gray. Views
 * given to addTopBackground follow the same state.
 */
class GrayThemeController(private val activity: Activity?, tabCode: String?) {
    /**
     * Views are held weakly; cleared references stay in the list and are skipped.
     */
    private val topBackgrounds = ArrayList<WeakReference<View>>()
    private var gray = false

    init {
        updateGrayTheme(tabCode)
    }

    fun updateGrayTheme(tabCode: String?) {
        // A null tab code is never gray. The list is fetched again on each call.
        gray = tabCode != null && grayTabCodes().contains(tabCode)
        activity?.window?.decorView?.let { apply(it) }
        topBackgrounds.forEach { ref -> ref.get()?.let { apply(it) } }
    }

    fun addTopBackground(view: View) {
        topBackgrounds.add(WeakReference(view))
        apply(view)
    }

    private fun apply(view: View) {
        if (gray) {
            val paint = Paint().apply {
                colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
            }
            // A hardware layer drawn with this paint filters the view and all its children.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, paint)
        } else {
            view.setLayerType(View.LAYER_TYPE_NONE, null)
        }
    }

    /**
     * A missing service or any thrown error yields an empty list, so nothing turns gray.
     */
    private fun grayTabCodes(): List<String> = try {
        ServiceFacade.get(ICustomConfig::class.java)
            ?.getMainAppCustomConfig(emptyList<String>(), GRAY_TAB_CODES_KEY) ?: emptyList()
    } catch (t: Throwable) {
        emptyList()
    }

    companion object {
        private const val GRAY_TAB_CODES_KEY = "grayTabCodes"
    }
}
