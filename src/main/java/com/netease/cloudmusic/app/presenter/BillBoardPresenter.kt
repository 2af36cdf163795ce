/*
 * Leanback presenter for one ranking cell inside a board grid. It inflates the rank billboard
 * layout into a PlaylistViewHolder; on bind, it stores the RankList id on the holder and loads the
 * cell's cover.
 */
package com.netease.cloudmusic.app.presenter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.app.viewholder.PlaylistViewHolder
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.meta.RankList
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.utils.ImageLoadUtils

class BillBoardPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return PlaylistViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_rank_billboard, parent, false),
            3
        )
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        // Any other holder or item type is left unbound.
        if (viewHolder is PlaylistViewHolder && item is RankList) {
            viewHolder.playlistId = item.id
            viewHolder.view.run {
                // The HD cover is used when present; a null, empty or whitespace-only HD URL falls
                // back to the regular first cover URL.
                val hdUrl = item.firstCoverHdUrl
                ImageLoadUtils.loadImage(
                    findViewById<SimpleDraweeView>(ResourceIds.rankListCover),
                    if (hdUrl.isNullOrBlank()) item.firstCoverUrl else hdUrl
                )
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }
}
