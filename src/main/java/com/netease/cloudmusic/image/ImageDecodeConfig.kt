package com.netease.cloudmusic.image

import android.graphics.Bitmap
import com.netease.cloudmusic.utils.AppUtils

/**
 * How the image cache decodes: the scale of decoded images and their bitmap format; low-end
 * devices get half-size RGB_565 images to save memory.
 */
object ImageDecodeConfig {
    @JvmStatic
    fun get(): Pair<Float, Bitmap.Config> =
        if (AppUtils.isLowEndDevice()) Pair(0.5f, Bitmap.Config.RGB_565) else Pair(1f, Bitmap.Config.ARGB_8888)
}
