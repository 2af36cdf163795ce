/*
 * Window and toolbar helpers for the mini-program container screens, exposed as companion
 * extension functions. transparentStatusBar lets content draw under the status bar. setupToolbar
 * makes up for that by adding the status bar height to the toolbar's top padding and height, then
 * installs the toolbar as the support action bar.
 */
package com.netease.cloudmusic.core.mp.container

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.netease.cloudmusic.core.playback.PlaybackState
import com.netease.cloudmusic.utils.DisplayUtils

open class MpBarHelper {
    companion object {
        fun getStatusBarHeight(context: Context): Int {
            val resources = context.resources
            // Looks up the platform status bar dimension by name; the id is 0 if the resource does
            // not exist.
            val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
            val result = if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
            if (result > 0) {
                return result
            }

            // Falls back to 25dp when the resource is missing or resolves to zero.
            return DisplayUtils.dpToPx(25f)
        }

        fun AppCompatActivity.setupToolbar(toolbar: Toolbar?) {
            toolbar?.let {
                val statusBarHeight = getStatusBarHeight(this)
                // The height is added to the existing top padding, so calling this twice on the
                // same toolbar pads it twice. For example, a 72px status bar at 3x density gives a
                // height of 156 + 72 = 228px.
                it.setPadding(it.paddingLeft, it.paddingTop + statusBarHeight, it.paddingRight, it.paddingBottom)
                it.layoutParams.height = DisplayUtils.dpToPx(52f) + statusBarHeight
                it.setNavigationIcon(PlaybackState.getConfig().navigationIcon())
                PlaybackState.getConfig().contentInsetStart().let { result ->
                    if (result > 0) {
                        // The inset is applied only when positive; otherwise the toolbar keeps its
                        // own value.
                        it.setContentInsetStartWithNavigation(result)
                    }
                }
            }
            setSupportActionBar(toolbar)
        }

        fun Window.transparentStatusBar() {
            // This replaces any earlier visibility flags instead of OR-ing with them.
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // A custom statusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            // set, which is why the flag is added first.
            statusBarColor = Color.TRANSPARENT
        }
    }
}
