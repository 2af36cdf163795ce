/*
 * A Leanback presenter for the "more" card at the end of the daily recommendation row. Its view
 * holder does all styling once at construction: it sets its own background, picks the icon
 * drawable by platform level and attaches a click report. Binding only sets the title from a
 * string resource. The holder extends BaseDailyRecViewHolder, whose init runs first, so the
 * background set here replaces the shared one.
 */
package com.netease.cloudmusic.tv.vipcontent.contentitem.dailyrec

import android.graphics.Color
import android.graphics.drawable.AnimatedVectorDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.focus.constants.databinding.ItemTvDailyRecMoreBinding
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.ui.TvUtils
import com.netease.cloudmusic.tv.vipcontent.VipReport
import com.netease.cloudmusic.utils.dp2px
import com.netease.cloudmusic.utils.dp2pxFloatInt

class DailyRecMorePresenter : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // attachToRoot is false because the Leanback row adds the returned view to the parent
        // itself.
        val binding = ItemTvDailyRecMoreBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DailyRecMoreViewHolder(binding)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        // Holders of any other type are ignored instead of cast, so a foreign holder does not
        // throw here.
        if (viewHolder is DailyRecMoreViewHolder) {
            viewHolder.bindData(item)
        }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }

    class DailyRecMoreViewHolder(private val binding: ItemTvDailyRecMoreBinding) : DailyRecPresenter.BaseDailyRecViewHolder(binding) {

        fun startIconAnimation() {
            // The safe cast lets a drawable that is not animated skip the call without error.
            if (!TvUtils.isBelowLollipop()) {
                (binding.moreIcon.drawable as? AnimatedVectorDrawable)?.start()
            }
        }

        init {

            // Superclass initializers run first, so this replaces the background that
            // BaseDailyRecViewHolder's init just set.
            binding.root.background = DrawableFactory2.createButtonBackground(
                0xFF2E2E34.toInt(),
                8f,
                2.125f.dp2px(),
                Color.WHITE
            )

            // This branch uses the same condition as startIconAnimation, so animation is only
            // tried on the drawable chosen in the else branch.
            if (TvUtils.isBelowLollipop()) {
                binding.moreIcon.setImageDrawable(ResourceHelper.helper.getAppCompatDrawable(R.drawable.a6e))
            } else {
                binding.moreIcon.setImageDrawable(ResourceHelper.helper.getAppCompatDrawable(R.drawable.ms))
            }

            // The click report is attached once per holder, not per bind, so recycled holders keep
            // the same event name.
            VipReport.reportClick(binding.root, "btn_tv_vip_change")
        }

        fun bindData(item: Any?) {
            binding.title.text = ResourceHelper.helper.getString(R.string.wa)
        }
    }
}
