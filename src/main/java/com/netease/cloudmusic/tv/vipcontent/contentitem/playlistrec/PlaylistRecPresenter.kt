/*
 * Presents one recommended playlist as a card with play count, title and a masked cover image.
 * Styling that does not depend on the item (the background, and the title color in guest mode) is
 * applied once in onCreateViewHolder. Per-item data is filled in InnerViewHolder.bind. The holder
 * exposes its binding so that the surrounding row can change the title typeface on focus.
 */
package com.netease.cloudmusic.tv.vipcontent.contentitem.playlistrec

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.iot.binding.ItemTypeRecommendSongMenuBinding
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.card.CardStyleHelper
import com.netease.cloudmusic.tv.ui.ImageMaskHelper
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.tv.vipcontent.VipReport
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabRecommendPlayListVo
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.cloudmusic.utils.dp

class PlaylistRecPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val binding = ItemTypeRecommendSongMenuBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        // The background is set once per inflated view because it is the same for every playlist.
        binding.root.background = ResourceHelper.helper.getCompatDrawable(R.drawable.lv)
        // Guest mode is checked only at creation, so a holder keeps the text color it got then for
        // all later binds.
        if (TvUtils.isGuest()) {
            binding.tvDesc.setTextColor(CardStyleHelper.TITLE_TEXT_COLORS)
        }
        return InnerViewHolder(binding)
    }

    /**
     * An unchecked cast: the holder must have been created by this presenter.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        (viewHolder as InnerViewHolder).bind(item)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    /**
     * binding is public because PlaylistRecViewHolder's focus listener switches tvDesc between
     * bold and normal through it.
     */
    class InnerViewHolder(val binding: ItemTypeRecommendSongMenuBinding) : ViewHolder(binding.root) {
        fun bind(item: Any?) {
            (item as? VipTabRecommendPlayListVo)?.let {
                // The raw play count is turned into display text by
                // NeteaseMusicUtils.formatPlayCount.
                binding.tvNum.text = NeteaseMusicUtils.formatPlayCount(it.playCount)
                binding.tvDesc.text = it.title

                // The cover is requested at 124dp square; if getImageUrl returns null, an empty
                // string is passed instead. The three mask views, 15f and the guest flag go to
                // ImageMaskHelper as they are.
                ImageMaskHelper.loadMaskedImage(
                    ImageUrlUtils.getImageUrl(it.coverUrl, 124.dp(), 124.dp()) ?: "",
                    binding.image,
                    binding.maskBottom,
                    binding.maskMiddle,
                    binding.lowMask,
                    15f,
                    TvUtils.isGuest()
                )
                // The report ties the card to its biPosition and playlist id under the "list"
                // type.
                VipReport.reportAll(binding.root, "cell_tv_vip_songlist", "list", it.biPosition, it.id)
            }
        }
    }
}
