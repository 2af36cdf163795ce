/*
 * Holds a main-colour string as a closeable cache value; its size estimate is two bytes per
 * character until close clears both to null and 0.
 */
package com.netease.cloudmusic.core.image.maincolor

import java.io.Closeable

class ColorInfo2(colorInfo: String) : Closeable {
    @Volatile
    private var colorInfo: String? = colorInfo

    @Volatile
    private var estimatedSize = colorInfo.length * 2

    fun getColorInfo(): String? {
        return colorInfo
    }

    override fun close() {
        colorInfo = null
        estimatedSize = 0
    }

    fun size(): Int {
        return estimatedSize
    }
}
