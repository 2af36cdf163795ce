package com.netease.cloudmusic.utils

import android.content.Context
import android.content.res.Configuration

/**
 * Screen size in pixels, and a short description of the screen for the about page's device info.
 */
object ScreenUtils {

    @JvmStatic
    fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    /**
     * Example: "1920x1080-land".
     */
    @JvmStatic
    fun getScreenDescription(context: Context): String {
        val orientation = if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) "port" else "land"
        return "${screenWidth(context)}x${getScreenHeight(context)}-$orientation"
    }
}
