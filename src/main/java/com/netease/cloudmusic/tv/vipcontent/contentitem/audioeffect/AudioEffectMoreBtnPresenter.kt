/*
 * Shows a fixed "more" button cell in the row of audio effects. The presenter creates a focusable,
 * clickable ConstraintLayout sized like an effect cell. The holder fills it on the first bind with
 * a centred row holding a text and an arrow image. Later binds only record the item, so a recycled
 * holder keeps the views it already built.
 */
package com.netease.cloudmusic.tv.vipcontent.contentitem.audioeffect

import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintProperties
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.vipcontent.VipReport
import com.netease.cloudmusic.tv.vipcontent.bean.VipTabAudioEffectVo
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.dp2pxInt
import android.view.ViewGroup

/**
 * Presenter for the trailing button cell; unbinding does nothing, so the built views stay with the
 * holder.
 */
class AudioEffectMoreBtnPresenter : Presenter() {
    class MoreBtnViewHolder(view: ConstraintLayout) : ViewHolder(view) {
        private var effect: VipTabAudioEffectVo? = null

        /**
         * Ignores anything that is not a VipTabAudioEffectVo, and then keeps the item in effect.
         */
        fun bindData(item: Any?) {
            if (item !is VipTabAudioEffectVo) {
                return
            }
            this.effect = item
            val view = view as ConstraintLayout
            val childCount = view.childCount
            // Children exist from an earlier bind, so the button is already built and the report
            // call below is skipped as well.
            if (childCount > 0) {
                return
            }
            val textView = TextView(view.context).apply {
                setTextColor(Color.WHITE)
                textSize = 15f
                text = ResourceHelper.getString(R.string.x8)
            }
            val arrowImg = ImageView(textView.context).apply {
                setImageDrawable(ResourceHelper.getCompatDrawable(R.drawable.g6))
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            val linearLayout = LinearLayout(view.context).apply {
                addView(textView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                // The arrow gets a fixed 8x14 dp box, 5 dp to the right of the text.
                addView(arrowImg, LinearLayout.LayoutParams(8.dp2pxInt(), 14.dp2pxInt()).apply {
                    leftMargin = 5.dp2pxInt()
                })
                gravity = Gravity.CENTER
            }
            view.addView(linearLayout)
            // centerHorizontally(0) and centerVertically(0) use the parent id, so the row is
            // centred inside the cell.
            ConstraintProperties(linearLayout)
                .centerHorizontally(0)
                .centerVertically(0)
                .apply()
            // Reached only on the first bind of each holder.
            VipReport.reportClick(this.view, "btn_tv_vip_music_effect_more")
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        return MoreBtnViewHolder(ConstraintLayout(parent.context).apply {
            // Takes its size from the effect cells, so the button lines up with them in the row.
            layoutParams = ViewGroup.LayoutParams(AudioEffectViewHolder.getItemWidth(), AudioEffectViewHolder.getItemHeight())
            isFocusable = true
            isClickable = true
            background = DrawableFactory2.createButtonBackground(
                0x26ffffff,
                15f,
                DisplayUtils.dpToPx(3f),
                0xffffffff.toInt()
            )
        })
    }

    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        (viewHolder as MoreBtnViewHolder).bindData(item)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {

    }

}
