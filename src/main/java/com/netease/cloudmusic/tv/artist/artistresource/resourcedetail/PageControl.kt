/*
 * Holds a pager row's current page and total, shows them as text, and forwards its two arrow taps
 * to the callbacks given at construction, wrapping each tap in click tracking. The values stored
 * by setPage are what getPageIndex and getPageCount return later.
 */
package com.netease.cloudmusic.tv.artist.artistresource.resourcedetail

import android.view.View
import com.netease.cloudmusic.app.PlaylistActivity
import com.netease.cloudmusic.iot.binding.IconTextRowBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.ResourceHelper

class PageControl(private val binding: IconTextRowBinding, val onLeftClick: () -> Unit, val onRightClick: () -> Unit) {
    private var pageIndex = 0
    private var pageCount = 0

    fun getPageIndex() = pageIndex

    fun getPageCount() = pageCount

    init {
        // The second icon is the back arrow: it fires onLeftClick and gets the left drawable set
        // below.
        binding.secondIcon.setOnClickListener {
            ClickTracker.onClickStart(it)
            onLeftClick()
            ClickTracker.onClickEnd(it)
        }
        binding.firstIcon.setOnClickListener {
            ClickTracker.onClickStart(it)
            onRightClick()
            ClickTracker.onClickEnd(it)
        }
        binding.secondIcon.setImageDrawable(ResourceHelper.getDrawable(R.drawable.tv_icon_left))
        binding.firstIcon.setImageDrawable(ResourceHelper.getDrawable(R.drawable.tv_icon_right))
    }

    fun hide() {
        binding.root.visibility = View.GONE
    }

    fun show() {
        binding.root.visibility = View.VISIBLE
    }

    /**
     * Stores both values as given, with no range checks.
     */
    fun setPage(page: Int, pageCount: Int) {
        this.pageIndex = page
        this.pageCount = pageCount
        binding.textView.text = PlaylistActivity.buildCountText(page, pageCount)
    }
}
