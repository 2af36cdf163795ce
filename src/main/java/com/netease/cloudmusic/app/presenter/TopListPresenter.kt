/*
 * Presents one official toplist card: its name, update frequency, cover, and up to three top
 * tracks, each with an icon showing how its rank moved. The cover is loaded with a
 * TopListCoverCallback that paints the card's bottom strip once the bitmap arrives: a fixed color
 * for guests, or a tint taken from the cover's palette. The cover URL is stored as a view tag, so
 * a repeat callback for the same URL leaves the strip alone. Binding also attaches reporting
 * parameters keyed by the toplist id and its biPosition.
 */
package com.netease.cloudmusic.app.presenter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.app.ui.CoverDecor
import com.netease.cloudmusic.app.viewholder.PlaylistViewHolder
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.meta.RankList
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.ColorPalette
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.tv.widgets.TVRoundedFrameLayout
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.ViewUtils

class TopListPresenter : Presenter() {
    /**
     * Holds the card view and the requested URL so the loaded result can be matched against the
     * cover's tag.
     */
    class TopListCoverCallback(
        private val view: View,
        private val url: String?,
        context: Any
    ) : ImageLoadUtils.ImageRequestContext(context) {
        override fun onSafeFinalBitmapSet(
            result: Bitmap?,
            bitmapFactory: PlatformBitmapFactory?,
            mBackgroundExecutorSupplier: ExecutorSupplier?
        ) {
            // If the cover already carries this URL as its tag, the callback returns without
            // touching the strip. Otherwise the tag is set first, so both the guest path and the
            // palette path mark the URL.
            val tag = view.findViewById<SimpleDraweeView>(ResourceIds.boardCover).getTag(R.id.cover_url_tag) as String?
            if (!tag.isNullOrEmpty() && tag == url) {
                return
            }
            view.findViewById<SimpleDraweeView>(ResourceIds.boardCover)
                .setTag(R.id.cover_url_tag, url)
            // When TvUtils.isGuest() is true, the strip gets a fixed color and the bitmap is not
            // examined.
            if (TvUtils.isGuest()) {
                view.findViewById<TVRoundedFrameLayout>(ResourceIds.officialBottom)
                    .setBackgroundColor(Color.parseColor("#272731"))
                return
            }
            result?.let {
                // A recycled bitmap cannot be read for palette colors, so the strip keeps its
                // current background.
                if (it.isRecycled)
                    return
                // Only the first palette color is used for the tint.
                val color = ColorPalette.getPaletteColors(it)[0]
                view.findViewById<TVRoundedFrameLayout>(ResourceIds.officialBottom)
                    .background = CoverDecor.createTintedLayer(color)
            }
        }
    }

    /**
     * Lower rank numbers are better. Rank 3 with lastRank 5 shows up, rank 5 with lastRank 3 shows
     * down, and equal ranks show same. A lastRank of 0 marks a new entry and is checked before any
     * comparison.
     */
    private fun pickRankIcon(new: Int, old: Int): Drawable? {
        return when {
            old == 0 -> ResourceHelper.getDrawable(R.drawable.ic_rank_new)
            new < old -> ResourceHelper.getDrawable(R.drawable.ic_rank_up)
            new > old -> ResourceHelper.getDrawable(R.drawable.ic_rank_down)
            else -> ResourceHelper.getDrawable(R.drawable.ic_rank_same)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return PlaylistViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_top_billboard, parent, false),
            4
        )
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any) {
        if (viewHolder is PlaylistViewHolder && item is RankList) {
            viewHolder.playlistId = item.id
            viewHolder.view.run {
                findViewById<TextView>(ResourceIds.boardName).text = item.name
                findViewById<TextView>(ResourceIds.boardInfo).text = item.updateFrequency
                // The cover is requested at 110dp square in pixels. The same URL string goes to
                // the callback, so its tag check compares like with like.
                val url = ImageUrlUtils.getImageUrl(
                    item.songCoverImgUrl,
                    ViewUtils.dp2pxInt(110),
                    ViewUtils.dp2pxInt(110)
                )
                ImageLoadUtils.loadImage2(
                    findViewById<SimpleDraweeView>(ResourceIds.boardCover),
                    url,
                    TopListCoverCallback(this, url, context)
                )
                item.trackRankList?.let {
                    // With fewer than three tracks, rows before the missing index are filled. The
                    // exception is only logged, and later rows stay empty.
                    listOf(
                        ResourceIds.songName1, ResourceIds.artistName1, ResourceIds.songName2,
                        ResourceIds.artistName2, ResourceIds.songName3, ResourceIds.artistName3
                    ).forEach { id -> findViewById<TextView>(id).text = "" }
                    // Texts and trend icons are cleared first because a recycled holder may still
                    // show tracks from a previous toplist.
                    listOf(ResourceIds.rankTrend1, ResourceIds.rankTrend2, ResourceIds.rankTrend3)
                        .forEach { id -> findViewById<ImageView>(id).setImageDrawable(null) }
                    try {
                        findViewById<TextView>(ResourceIds.songName1).text = it[0].songName
                        findViewById<TextView>(ResourceIds.artistName1).text = " - " + it[0].artistName
                        findViewById<ImageView>(ResourceIds.rankTrend1)
                            .setImageDrawable(pickRankIcon(it[0].rank, it[0].lastRank))

                        findViewById<TextView>(ResourceIds.songName2).text = it[1].songName
                        this.findViewById<TextView>(ResourceIds.artistName2).text = " - " + it[1].artistName
                        findViewById<ImageView>(ResourceIds.rankTrend2)
                            .setImageDrawable(pickRankIcon(it[1].rank, it[1].lastRank))

                        findViewById<TextView>(ResourceIds.songName3).text = it[2].songName
                        findViewById<TextView>(ResourceIds.artistName3).text = " - " + it[2].artistName
                        findViewById<ImageView>(ResourceIds.rankTrend3)
                            .setImageDrawable(pickRankIcon(it[2].rank, it[2].lastRank))
                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                    }
                }
                // Uses REPORT_POLICY_ALL, and the position comes from the item's biPosition rather
                // than the adapter position.
                ElementBuilder.newBuilder(this)
                    .setElementId("cell_tv_toplist")
                    .setPolicy(ReportPolicy.REPORT_POLICY_ALL)
                    .createParams()
                    .setCid(item.id)
                    .setCtype("toplist")
                    .setPosition(item.biPosition)
            }
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {

    }
}
