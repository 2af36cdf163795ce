/*
 * A leanback ViewPager whose page changes can be made instant. While showChangeAnimation is false,
 * every setCurrentItem(item, smoothScroll) call ignores smoothScroll and jumps without animating.
 */
package com.netease.cloudmusic.app

import android.content.Context
import android.util.AttributeSet
import androidx.leanback.tab.LeanbackViewPager

class MusicLeanbackViewPager : LeanbackViewPager {
    var showChangeAnimation = true
    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        if (showChangeAnimation) {
            super.setCurrentItem(item, smoothScroll)
        } else {
            super.setCurrentItem(item, false)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
