/*
 * Returns the path from the PageTrack annotation on the target's runtime class, or null if it is
 * missing or empty.
 */
package com.netease.cloudmusic.common.framework2.utils

import com.netease.cloudmusic.bilog.annotation.PageTrack

object BilogPathUtils {
    @JvmStatic
    fun getBilogPath(target: Any) : String? {
        return target.javaClass.getAnnotation(PageTrack::class.java)?.takeIf { it.path.isNotEmpty() }?.path
    }
}
