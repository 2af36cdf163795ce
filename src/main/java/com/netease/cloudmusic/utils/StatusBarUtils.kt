/*
 * Chooses a navigation bar color and light-bar flags for a window. setNavigationBarColor uses
 * isLightColor to decide whether light flags are wanted, then toggles them through the
 * enable/disable helpers. Those helpers edit systemUiVisibility bits on the content view and the
 * decor view. Below Android O the flags cannot be set, so a light color is darkened instead.
 */
package com.netease.cloudmusic.utils

import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import kotlin.math.sqrt

object StatusBarUtils {

    @JvmStatic
    fun addSystemUiFlag(view: View, visibility: Int) {
        // OR-ing keeps every flag already on the view; removeSystemUiFlag clears only the given
        // bits by AND-ing with their inverse.
        val flag = view.systemUiVisibility or visibility
        "add visibility flag: $visibility to $view"
        view.systemUiVisibility = flag
    }

    @JvmStatic
    fun removeSystemUiFlag(view: View, visibility: Int) {
        "remove visibility flag: $visibility from $view"
        view.systemUiVisibility = view.systemUiVisibility and visibility.inv()
    }

    @JvmStatic
    fun enableLightStatusBar(window: Window): Boolean {
        // Sets the light navigation bar flag on the content view, if present, and on the decor
        // view; below O it changes nothing and returns false.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.findViewById<View>(android.R.id.content)?.let {
                addSystemUiFlag(it, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
            }
            addSystemUiFlag(window.decorView, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
            true
        } else {
            false
        }
    }

    @JvmStatic
    fun disableLightStatusBar(window: Window): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            window.findViewById<View>(android.R.id.content)?.let {
                removeSystemUiFlag(it, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
            }
            removeSystemUiFlag(window.decorView, View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
            true
        } else {
            false
        }
    }

    @JvmStatic
    @JvmOverloads
    fun setNavigationBarColor(window: Window, @ColorInt color: Int, lightNavigationBar: Boolean = true) {
        // Light flags are wanted only when requested and the color is light. For example, white on
        // a pre-O device becomes white blended 20% toward black.
        val newColor = if (lightNavigationBar && isLightColor(color)) {
            //无法启用浅色导航栏时，与 20% 的黑色混合使颜色变暗
            if (!enableLightStatusBar(window)) ColorUtils.blendARGB(color, Color.BLACK, 0.2f) else color
        } else {
            disableLightStatusBar(window)
            color
        }

        // The window is written only when the color actually changes.
        if (newColor != window.navigationBarColor) {
            window.navigationBarColor = newColor
        }
    }

    @JvmStatic
    fun isLightColor(@ColorInt color: Int): Boolean {
        // Light when the weighted root of squared channels is at least 195. White gives 255 and
        // pure green gives 211, so both are light; pure red gives 125, so it is dark.
        val components = intArrayOf(Color.red(color), Color.green(color), Color.blue(color))
        //按 RGB 加权计算感知亮度
        val weights = doubleArrayOf(0.241, 0.691, 0.068)
        var y = 0.0
        for (i in components.indices) {
            y += components[i] * components[i] * weights[i]
        }
        return sqrt(y).toInt() >= 195
    }

}
