/*
 * Presents one recommended song as a card with title, artists, cover and small badges before the
 * artist text. onBindViewHolder passes the item to InnerViewHolder.bind, which fills the views
 * only when the item is a VipTabRecommendMusicList with a non-null musicInfo. updateIconDrawables
 * works out up to two badges, a VIP one and a quality one, and scales each to 12dp high. It then
 * combines them into one CommonMultiIconDrawable placed at the left of the author text.
 * BaseDailyRecViewHolder gives every daily-rec holder a shared background at construction, and
 * subclasses may replace it in their own init.
 */
package com.netease.cloudmusic.tv.vipcontent.contentitem.dailyrec

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import androidx.viewbinding.ViewBinding
import com.netease.cloudmusic.iot.binding.ItemTvDailyRecDetailBinding
import com.netease.cloudmusic.iot.device.isDisabledCheck
import com.netease.cloudmusic.meta.MusicInfo
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.scaleDrawableIntrinsic
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.vipcontent.VipReport
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabRecommendMusicList
import com.netease.cloudmusic.ui.drawable.CommonMultiIconDrawable
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.dp
import com.netease.cloudmusic.utils.quality.QualityHelper

class DailyRecPresenter : Presenter() {
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return InnerViewHolder(
            ItemTvDailyRecDetailBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    /**
     * The cast is unchecked, so the holder must come from this presenter's onCreateViewHolder; any
     * other holder throws ClassCastException.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        (viewHolder as InnerViewHolder).bind(item)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

    class InnerViewHolder(private val binding: ItemTvDailyRecDetailBinding) : BaseDailyRecViewHolder(binding) {
        fun bind(b: Any?) {
            // Items of another type, and items whose musicInfo is null, return without touching
            // the views.
            if (b !is VipTabRecommendMusicList) {
                return
            }
            b.musicInfo?.let { musicInfo ->
                binding.title.text = musicInfo.name
                // Artist names are joined with "/", for example two artists A and B give "A/B"; a
                // null artists list sets null text, which a TextView shows as empty.
                binding.author.text = musicInfo.artists?.joinToString("/") { it.name }

                updateIconDrawables(musicInfo)

                ImageLoadUtils.loadImage(
                    binding.image,
                    ImageUrlUtils.getImageUrl(musicInfo.coverUrl, 50.dp(), 50.dp())
                )
                VipReport.reportAll(binding.root, "cell_tv_vip_song", "song", b.biPosition, b.musicInfo.id)
            }
        }

        private fun updateIconDrawables(musicInfo: MusicInfo) {
            // Both badges start as null on every call, so each bind decides them again from this
            // song alone.
            var iconVip: Drawable? = null
            var iconQuality: Drawable? = null
            // When sp is null, both badges stay null and the author text gets no compound
            // drawable.
            musicInfo.sp?.let { sp ->
                if (sp.isVipFeeButNotQQ() && !isDisabledCheck()) {
                    iconVip = ResourceHelper.helper.getDrawable(
                        R.drawable.a7r,
                        view.context
                    )
                }
                // When isDisabledCheck() is true, the quality badge is shown only if the session
                // reports isTvWhateverVip; otherwise it always comes from QualityHelper.
                iconQuality = if (isDisabledCheck()) {
                    if (Session.getInstance().isTvWhateverVip) {
                        QualityHelper.getQualityIcon(musicInfo)
                    } else null
                } else {
                    QualityHelper.getQualityIcon(musicInfo)
                }
            }

            // scale both icons to a 12dp height
            iconVip = iconVip?.let {
                // The factor is target height over intrinsic height; for example, with 12dp = 24px
                // and an intrinsic height of 36px, the badge is scaled by 24/36 ≈ 0.67.
                it.scaleDrawableIntrinsic(
                    12.dp().toFloat() / it.intrinsicHeight
                )
            }
            iconQuality = iconQuality?.let {
                it.scaleDrawableIntrinsic(
                    12.dp().toFloat() / it.intrinsicHeight
                )
            }

            // The combined drawable is built even when both badges are null, but it is only
            // attached below when at least one exists.
            val multiIcon = CommonMultiIconDrawable(
                arrayOf(iconVip, iconQuality)
            )
            // Passing null in the left slot clears any badge left from an earlier bind of this
            // recycled holder.
            binding.author.setCompoundDrawablesWithIntrinsicBounds(
                if (iconVip != null || iconQuality != null) multiIcon else null,
                null,
                null,
                null
            )
            if (iconVip != null || iconQuality != null) {
                // Puts a 4dp gap between the badges and the artist text.
                binding.author.compoundDrawablePadding = 4.dp()
            }
        }

    }

    /**
     * Sets a shared background on the root at construction; a subclass init runs after this one
     * and can override it, as DailyRecMoreViewHolder does.
     */
    abstract class BaseDailyRecViewHolder(binding: ViewBinding) : Presenter.ViewHolder(binding.root) {
        init {
            binding.root.background = ResourceHelper.helper.getCompatDrawable(R.drawable.jt)
        }
    }
}
