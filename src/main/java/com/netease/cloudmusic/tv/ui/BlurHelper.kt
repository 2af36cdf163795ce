/*
 * Makes a blurred, darkened copy of a bitmap for use as a background and leaves the source
 * untouched; null or recycled input gives null.
 */
package com.netease.cloudmusic.tv.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import androidx.core.graphics.ColorUtils
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.iimage.IImage

object BlurHelper {
    /**
     * 模糊处理
     */
    fun blurBackground(source: Bitmap?): Bitmap? {
        if (source == null || source.isRecycled) {
            return null
        }
        // The copy is mutable ARGB_8888 so the Canvas below can draw into it.
        val newBitmap = source.copy(Bitmap.Config.ARGB_8888, true)
        //模糊
        ServiceFacade.get(IImage::class.java).blur(newBitmap, 100)
        //选图蒙版
        val canvas = Canvas(newBitmap)
        // Black at alpha 0x4D (about 30%) dims the image, then white at 0x1A (about 10%) is laid
        // over it.
        val colorDrawable = ColorDrawable(ColorUtils.setAlphaComponent(0, 0x4D))
        colorDrawable.setBounds(0, 0, newBitmap.width, newBitmap.height)
        colorDrawable.draw(canvas)
        val whiteDrawable = ColorDrawable(ColorUtils.setAlphaComponent(0xFFFFFF, 0x1A))
        whiteDrawable.setBounds(0, 0, newBitmap.width, newBitmap.height)
        whiteDrawable.draw(canvas)
        return newBitmap
    }
}
