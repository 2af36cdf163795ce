package com.netease.cloudmusic.common.framework2.base

import android.content.res.Configuration
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.utils.DisplayUtils

/**
 * Which frame the screens lay out in: the wide frame while the app shows in landscape, the
 * compact one otherwise; a large screen is one of Android's large size class or more.
 */
object FrameworkConfig {
    @JvmStatic
    fun isLandscape(): Boolean = DisplayUtils.isLandscape(ApplicationWrapper.getInstance())

    @JvmStatic
    fun isEnabled(): Boolean = isLandscape()

    @JvmStatic
    fun isNewFrameworkEnabled(): Boolean = isLandscape()

    @JvmStatic
    fun isWideLayout(): Boolean = isLandscape()

    @JvmStatic
    fun isLargeLayout(): Boolean = isLandscape()

    @JvmStatic
    fun isCompactMode(): Boolean = !isLandscape()

    @JvmStatic
    fun isLargeScreen(): Boolean {
        val size = ApplicationWrapper.getInstance().resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }
}
