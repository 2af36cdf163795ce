package com.netease.cloudmusic.core.ilargeimagedetect.meta

import java.util.Locale

/**
 * Byte counts as KB or MB text with two decimals, e.g. 1536 bytes gives "1.50".
 */
object ConvertUtils {
    fun convert2Kb(bytes: Int): String = String.format(Locale.US, "%.2f", bytes / 1024f)

    fun convert2Mb(bytes: Int): String = String.format(Locale.US, "%.2f", bytes / (1024f * 1024f))
}
