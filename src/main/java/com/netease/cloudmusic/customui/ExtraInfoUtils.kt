package com.netease.cloudmusic.customui

import android.content.Context
import android.os.Build

/**
 * The extra line of the about page's device info: system version and supported ABIs.
 */
object ExtraInfoUtils {

    /**
     * Example: "sdk=35,abi=arm64-v8a/armeabi-v7a".
     */
    @JvmStatic
    fun getExtraInfo(context: Context): String =
        "sdk=${Build.VERSION.SDK_INT},abi=${Build.SUPPORTED_ABIS.joinToString("/")}"
}
