package com.netease.cloudmusic.tv.tabs

import androidx.fragment.app.Fragment
import com.netease.cloudmusic.tv.fragment.discovery.DiscoveryPage

/**
 * Tells where a tab page is hosted: in the TV home style a page sits inside a [DiscoveryPage]
 * (whose content view is the page's tab view); otherwise it sits directly in MainActivity's pager.
 */
object TvModeChecker {

    @JvmStatic
    fun isFromMainTabFragment(fragment: Fragment): Boolean = fragment.parentFragment is DiscoveryPage

    @JvmStatic
    fun isTvMode(fragment: Fragment): Boolean = isFromMainTabFragment(fragment)

    @JvmStatic
    fun isTvHomeStyle(fragment: Fragment): Boolean = isFromMainTabFragment(fragment)
}
