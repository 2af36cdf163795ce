/*
 * Binds effect items to rows in a leanback list. Each row gets a title, a VIP badge or no badge,
 * and one of two indicators. While an item is flagged selected, a loading spinner shows. Otherwise
 * a check mark shows, but only for the row whose effect id matches the id held in the shared
 * AudioEffectStateHolder. Each bind also attaches analytics parameters to the row view. The check
 * mark is worked out only at bind time, so rows must be rebound after the current id changes.
 */
package com.netease.cloudmusic.tv.audioeffect.presenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.leanback.widget.Presenter
import app.vip.icon.VipTagHelper
import com.netease.cloudmusic.app.ui.TVMarqueeTextView
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.report.ReportPolicy
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.audioeffect.AudioEffectItem
import com.netease.cloudmusic.tv.audioeffect.presenter2.AudioEffectViewHolder2
import com.netease.cloudmusic.tv.vipcontent.VipReport

class AudioEffectPresenter(private val onActionListener: AudioEffectViewHolder2.ActionListener2) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup?): ViewHolder {
        // The layout is inflated without being attached. Every holder gets the same listener, so
        // actions from any row reach one handler.
        return AudioEffectViewHolder2(LayoutInflater.from(parent?.context).inflate(R.layout.mc, parent, false), 1, onActionListener)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        // Holders of any other type and items that are not AudioEffectItem are skipped. The
        // recycled view then keeps whatever it showed last.
        if (viewHolder !is AudioEffectViewHolder2) {
            return
        }

        if (item is AudioEffectItem) {
            viewHolder.audioEffect = item.effect
            viewHolder.view.findViewById<TVMarqueeTextView>(ResourceIds.tv_audio_effect_title).text = item.effect?.name
            // A null effect counts as free, because the elvis turns a null result into false.
            if (item.effect?.isVipType() ?: false) {
                VipTagHelper.showVipIcon(item.effect?.vipAuthRespItem?.interestsVipType, item.effect?.isLimitFree() ?: false, viewHolder.view.findViewById<TVMarqueeTextView>(ResourceIds.tv_audio_effect_title))
            } else {
                // Views are recycled, so the badge must be cleared here. Otherwise a free effect
                // could keep the icon left by a VIP row that used this view before.
                viewHolder.view.findViewById<TVMarqueeTextView>(ResourceIds.tv_audio_effect_title).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }

            if (item.selected) {
                viewHolder.view.findViewById<AppCompatImageView>(ResourceIds.iv_selected).visibility = View.GONE
                viewHolder.view.findViewById<ProgressBar>(ResourceIds.pb_download_loading).visibility = View.VISIBLE
            } else {
                viewHolder.view.findViewById<ProgressBar>(ResourceIds.pb_download_loading).visibility = View.GONE

                val currentAudioEffectId = AudioEffectStateHolder.currentAudioEffectId
                // The null check keeps a missing id from matching. With effect id null and current
                // id null, the check stays hidden instead of null == null showing it.
                if (item.effect?.id == null || currentAudioEffectId != item.effect?.id) {
                    viewHolder.view.findViewById<AppCompatImageView>(ResourceIds.iv_selected).visibility = View.GONE
                } else {
                    viewHolder.view.findViewById<AppCompatImageView>(ResourceIds.iv_selected).visibility = View.VISIBLE
                }
            }

            val reportParams =
                ElementBuilder.newBuilder(viewHolder.view)
                    .setElementId("cell_tv_effect_resource")
                    .setPolicy(ReportPolicy.REPORT_POLICY_ALL)
                    .createParams()
                    .setCid(item.effect?.id)
                    .setCtype("musiceffect")
                    .setPosition(item.biPosition)
                    .apply {
                        put("privilege_viptype", if (item.effect?.isVipType() ?: false) "vip" else "free")
                        put("privilege_name", "musiceffect")
                        put("free_status", 0)
                        put("vip_type", item.effect?.vipAuthRespItem?.interestsVipType ?: "")
                    }
            // The cashier provider gets the black-VIP and SVIP flags. A null effect yields false
            // for both.
            reportParams.setProvider(
                VipReport.createCashierParams(
                    item.effect?.isBlackVipType() == true,
                    false,
                    item.effect?.isSVipType() == true
                ))
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
    }
}
