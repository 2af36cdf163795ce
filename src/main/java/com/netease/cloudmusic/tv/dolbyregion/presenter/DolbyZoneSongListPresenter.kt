/*
 * Shows a BlockData row as a flipper banner. onCreateViewHolder inflates the layout and tags it
 * for exposure reporting. onBindViewHolder passes the row's list to the wrapper and attaches a
 * click listener, and that listener opens the target URL of the card the flipper currently shows.
 * Lists of one to three entries get their first entry appended before display, so the listener
 * maps that extra position back to index 0.
 */
package com.netease.cloudmusic.tv.dolbyregion.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.dolbyregion.view.SelectFlipperWrapper
import com.netease.cloudmusic.tv.presenter.bean.BlockData
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.topvideo.ui.SelectFlipper
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector

class DolbyZoneSongListPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.b3, parent, false)
        // Tags the root view with an element id and an exposure policy once per holder, not on
        // every bind.
        ElementBuilder.newBuilder(view).setElementId("mod_tv_dolby_zone_songlist_style_one").setPolicy(
            ReportPolicy.REPORT_POLICY_EXPOSURE
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        if (item !is BlockData) {
            return
        }
        val data = item as BlockData
        if (data.lists.isNotEmpty()) {
            val size = data.lists.size
            // Restores full opacity because a reused view may have been hidden by an earlier bind
            // with an empty list.
            viewHolder.view.findViewById<SelectFlipperWrapper>(ResourceIds.bannerWrapper).alpha = 1f
            // Lists of up to three items get their first item repeated at the end
            if (1 <= size && 3 >= size) {
                val copyList = mutableListOf<Any>().apply {
                    addAll(data.lists)
                    add(data.lists[0])
                }
                viewHolder.view.findViewById<SelectFlipperWrapper>(ResourceIds.bannerWrapper).setDolbyData(copyList)
            } else {
                viewHolder.view.findViewById<SelectFlipperWrapper>(ResourceIds.bannerWrapper).setDolbyData(data.lists)
            }
            val flipper = viewHolder.view.findViewById<SelectFlipperWrapper>(ResourceIds.bannerWrapper)
                .findViewById<SelectFlipper>(R.id.eg)
            // A fresh listener is made on each bind so it captures this item and reads the
            // flipper's current index only at click time.
            flipper.setOnClickListener(CardClickListener(viewHolder.view, flipper, item))

        } else {
            // Hides the banner without replacing the data or listener set on it by an earlier
            // bind.
            viewHolder.view.findViewById<SelectFlipperWrapper>(ResourceIds.bannerWrapper).alpha = 0f
        }

    }


    override fun onUnbindViewHolder(viewHolder: ViewHolder) {}

    private class CardClickListener(val itemView: View, val flipper: SelectFlipper, val item: BlockData) :
        View.OnClickListener {
        override fun onClick(view: View?) {
            ClickTracker.beforeClick(view)
            // The redirect runs only when the flipper's index is inside item.lists; the repeated
            // first item of a short list maps back to index 0. An entry that
            // is not CardData opens an empty URL.
            val index = if (flipper.mCurrentItem == item.lists.size && item.lists.size <= 3) 0 else flipper.mCurrentItem
            if (index < item.lists.size) {
                val cardData = item.lists[index] as? CardData
                UrlRedirector.openUrl(itemView.context, cardData?.targetUrl ?: "")
            }
            ClickTracker.afterClick(view)
        }

    }
}
