/*
 * Binds ranking-list cards for a Leanback row. onCreateViewHolder inflates the card layout into an
 * InnerViewHolder, and onBindViewHolder passes the item to its bindData. bindData fills in the
 * list title and loads the first song's cover. When the cover arrives, it tints the bottom panel
 * from the cover's palette, or uses a fixed color for guests. It then fills up to three song rows
 * and registers reporting on the card. Unbinding does nothing, so a view keeps its text, tag and
 * background until it is bound again.
 */
package com.netease.cloudmusic.tv.vipcontent.contentitem.ranking

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory
import com.facebook.imagepipeline.core.ExecutorSupplier
import com.netease.cloudmusic.app.ui.CoverDecor
import com.netease.cloudmusic.iot.databinding.TvItemVipContentRankingBinding
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.ColorPalette
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.tv.vipcontent.VipReport
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabRankingListSongVo
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.ViewUtils

class RankingRecPresenter : Presenter() {
    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        (viewHolder as InnerViewHolder).bindData(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val binding = TvItemVipContentRankingBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return InnerViewHolder(binding)
    }

    /**
     * Nothing is reset here, so the URL tag kept on the image survives and the check in
     * onSafeFinalBitmapSet can skip reapplying the same background on a later bind.
     */
    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

    }

    class InnerViewHolder(private val binding: TvItemVipContentRankingBinding) : ViewHolder(binding.root) {
        @SuppressLint("SetTextI18n")
        fun bindData(data: Any?) {
            // An item of any other type returns early, and the holder keeps whatever the previous
            // bind showed.
            if (data !is VipTabRankingListSongVo) return
            binding.apply {
                boardName.text = data.rankingListName
                boardInfo.text = ""
                // Only the first song's cover is used, requested at 110dp square. A null or empty
                // content list passes an empty string to getImageUrl.
                val url = data.contentList?.getOrNull(0)?.coverUrl.orEmpty()
                    .let { ImageUrlUtils.getImageUrl(it, ViewUtils.dp2pxInt(110), ViewUtils.dp2pxInt(110)) }
                ImageLoadUtils.loadImage2(
                    image, url,
                    object : ImageLoadUtils.ImageRequestContext(binding.root.context) {
                        override fun onSafeFinalBitmapSet(
                            bitmap: Bitmap?,
                            bitmapFactory: PlatformBitmapFactory?,
                            executorSupplier: ExecutorSupplier?,
                        ) {
                            // Skips when the view's tag already holds this exact URL, so the
                            // background is applied once per URL per view. The tag is set only
                            // once a background is applied, so a null bitmap leaves the URL
                            // unhandled.
                            val imageUrl = image.getTag(R.id.al1) as String?
                            if (!TextUtils.isEmpty(imageUrl) && imageUrl == url) return
                            // The guest branch ignores the bitmap, so even a null bitmap tags the
                            // URL and sets the fixed color.
                            if (TvUtils.isGuest()) {
                                image.setTag(R.id.al1, url)
                                officialBottom.setBackgroundColor(Color.parseColor("#272731"))
                            } else {
                                // Returning before setTag leaves the URL untagged, so a later
                                // callback for the same URL can still apply the tint.
                                if (bitmap == null || bitmap.isRecycled) return
                                image.setTag(R.id.al1, url)
                                val paletteColors = ColorPalette.getPaletteColors(bitmap)
                                // Only the first palette color is used to build the tinted layer.
                                val topColor = paletteColors[0]
                                officialBottom.background = CoverDecor.createTintedLayer(
                                    topColor
                                )
                            }
                        }
                    }
                )
                // Fills up to three song rows, each guarded by a size check. Rows past the list
                // size are cleared.
                data.contentList?.let {
                    // A null contentList skips this block, and the rows keep their previous text.
                    // For example, a two-song list fills rows 1 and 2 and clears row 3.
                    try {
                        if (it.isNotEmpty()) {
                            songName1.text = it[0].name
                            // The artist text carries a leading separator so that it reads as a
                            // suffix to the song name beside it.
                            artistName1.text = " - ${it[0].artistName}"
                        } else {
                            songName1.text = ""
                            artistName1.text = ""
                        }
                        if (it.size > 1) {
                            songName2.text = it[1].name
                            artistName2.text = " - ${it[1].artistName}"
                        } else {
                            songName2.text = ""
                            artistName2.text = ""
                        }
                        if (it.size > 2) {
                            songName3.text = it[2].name
                            artistName3.text = " - ${it[2].artistName}"
                        } else {
                            songName3.text = ""
                            artistName3.text = ""
                        }
                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                    }
                }
                // Runs on every bind, tying the card's root view to its biPosition and
                // rankingListId.
                VipReport.reportAll(
                    binding.root,
                    "cell_tv_vip_toplist_card",
                    "toplist",
                    data.biPosition,
                    data.rankingListId
                )
            }
        }
    }
}
