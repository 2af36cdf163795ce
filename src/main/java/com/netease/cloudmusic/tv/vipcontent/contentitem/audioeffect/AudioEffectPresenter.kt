/*
 * Binds one audio effect to a marquee-style cell. The binding shows the name, an optional
 * subtitle, a VIP tag and either a download spinner or a marker image. Every view that a bind can
 * change is also reset in the other branch, because leanback reuses holders across items. The
 * marker depends on AudioEffectStateHolder.currentId(), so a cell only changes when it is bound
 * again.
 */
package com.netease.cloudmusic.tv.vipcontent.contentitem.audioeffect

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import app.vip.icon.VipTagHelper
import com.netease.cloudmusic.iot.binding.MarqueeItemBinding2
import com.netease.cloudmusic.tv.audioeffect.presenter.AudioEffectStateHolder
import com.netease.cloudmusic.tv.vipcontent.VipReport
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabAudioEffectVo

class AudioEffectPresenter : Presenter() {
    class AudioEffectItemViewHolder(private val binding: MarqueeItemBinding2) : ViewHolder(binding.root) {
        private var effect: VipTabAudioEffectVo? = null

        /**
         * Items that are not a VipTabAudioEffectVo leave the holder showing its last bound
         * content.
         */
        fun bindData(item: Any?) {
            if (item !is VipTabAudioEffectVo) {
                return
            }
            this.effect = item
            with(binding) {
                marqueeText.text = item.name
                if (!item.subTitle.isNullOrBlank()) {
                    title.visibility = View.VISIBLE
                    title.text = item.subTitle
                } else {
                    title.visibility = View.GONE
                    title.text = ""
                }
                if (item.isVipType()) {
                    val vipType = item.vipAuthRespItem?.interestsVipType
                    VipTagHelper.showVipIcon(vipType, item.isLimitFree(), marqueeText)
                } else {
                    // Clears any VIP icon drawn on the name by an earlier bind of a VIP item.
                    marqueeText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
                // While downloading, only the spinner shows. Otherwise the image shows only when
                // this effect's id matches the holder's current id.
                if (item.isDownloading) {
                    image.visibility = View.GONE
                    progressBar.visibility = View.VISIBLE
                } else {
                    progressBar.visibility = View.GONE
                    val id = AudioEffectStateHolder.currentId()
                    if (id == item.id) {
                        image.visibility = View.VISIBLE
                    } else {
                        image.visibility = View.GONE
                    }
                }
                // Reports this cell with its bi position. A null id is sent as 0.
                VipReport.reportAll( this.root, "cell_tv_vip_music_effect", "musiceffect", item.biPosition, item.id ?: 0L, item.name)
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return AudioEffectItemViewHolder(MarqueeItemBinding2.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        (viewHolder as AudioEffectItemViewHolder).bindData(item)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }

}
