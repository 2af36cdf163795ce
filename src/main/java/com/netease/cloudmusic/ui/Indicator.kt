package com.netease.cloudmusic.ui

import android.view.View

/**
 * A page indicator that a looping pager drives: told the count of real pages and each page change.
 */
interface Indicator {
    val view: View

    fun initPageCount(count: Int)

    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)

    fun onPageSelected(position: Int)

    fun onPageScrollStateChanged(state: Int)
}
