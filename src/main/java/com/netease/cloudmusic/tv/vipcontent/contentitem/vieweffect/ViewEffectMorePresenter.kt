/*
 * Presents a fixed "more" tile in a leanback row. onCreateViewHolder builds a PlayModeCard through
 * createCard, then overrides its inner container size, vip icon size and bottom margin. The
 * InnerViewHolder fills the card once, in its init, with a centred title and arrow over a drawn
 * background. Binding carries no item data into the view and only calls VipReport.reportClick, and
 * unbinding does nothing, so a recycled holder keeps the content built in its init.
 */
package com.netease.cloudmusic.tv.vipcontent.contentitem.vieweffect

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.music.audioeffect.EffectCardSizes
import com.netease.cloudmusic.music.audioeffect.PlayModeCard
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.vipcontent.VipReport
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.DoubleConverter
import com.netease.cloudmusic.utils.ViewUtils

class ViewEffectMorePresenter : Presenter() {
    /**
     * createCard must run first because it installs the MarginLayoutParams that the casts below
     * rely on. The size and bottom margin it sets from EffectCardSizes are then replaced here, so
     * those values only take effect if these overrides are removed.
     */
    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val cardView = createCard(parent.context)

        val cardView2LayoutParams = cardView.innerCardContainer.layoutParams as MarginLayoutParams
        cardView2LayoutParams.width = DoubleConverter.doubleToInt(198.4)
        cardView2LayoutParams.height = DoubleConverter.doubleToInt(113.4)
        cardView.innerCardContainer.layoutParams = cardView2LayoutParams
        val cardViewLayoutParams = cardView.layoutParams as MarginLayoutParams
        cardViewLayoutParams.bottomMargin = ViewUtils.dp2pxInt(0)
        cardView.layoutParams = cardViewLayoutParams

        val vipIcon = cardView.vipIcon
        // The cast assumes PlayModeCard gives its vipIcon MarginLayoutParams; any other params
        // type would throw ClassCastException here.
        val vipIconCardViewLayoutParams = vipIcon.layoutParams as MarginLayoutParams
        vipIconCardViewLayoutParams.width = DoubleConverter.doubleToInt(51.5)
        vipIconCardViewLayoutParams.height = ViewUtils.dp2pxInt(13)
        vipIcon.layoutParams = vipIconCardViewLayoutParams

        return InnerViewHolder(cardView)
    }

    private fun createCard(context: Context): PlayModeCard {
        val cardView = PlayModeCard(context)
        val cardViewLayoutParams = cardView.innerCardContainer.layoutParams as MarginLayoutParams
        cardViewLayoutParams.width = EffectCardSizes.getCardWidth()
        cardViewLayoutParams.height = EffectCardSizes.getCardHeight()
        cardView.innerCardContainer.layoutParams = cardViewLayoutParams

        // A fresh WRAP_CONTENT MarginLayoutParams replaces whatever params the card had, which is
        // what lets callers cast cardView.layoutParams to MarginLayoutParams.
        val lp = MarginLayoutParams(
            MarginLayoutParams.WRAP_CONTENT,
            MarginLayoutParams.WRAP_CONTENT
        )
        lp.bottomMargin = EffectCardSizes.getIconSize()
        cardView.layoutParams = lp
        return cardView
    }

    /**
     * The cast throws if this presenter is handed a holder it did not create; item is passed on,
     * but bindData does not read it.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder?, item: Any?) {
        (viewHolder as InnerViewHolder).bindData(item)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder?) {
        // no-op
    }

    class InnerViewHolder(private val rootView: PlayModeCard) : ViewHolder(rootView) {
        init {
            buildLayout()
        }

        /**
         * Called once from init, so the title row and background are fixed for the holder's life
         * and never change with bound items.
         */
        private fun buildLayout() {
            // 标题文字
            val container = LinearLayout(rootView.context)
            val title = TextView(container.rootView.context).apply {
                setTextColor(Color.WHITE)
                textSize = 15f
                text = ResourceHelper.getString(R.string.x8)
            }
            container.addView(title, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // 标题右侧图标
            val arrow = ImageView(container.rootView.context).apply {
                setImageDrawable(ResourceHelper.getCompatDrawable(R.drawable.g6))
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            val arrowLp = LinearLayout.LayoutParams(
                ViewUtils.dp2pxInt(8),
                ViewUtils.dp2pxInt(14)
            ).apply {
                leftMargin = ViewUtils.dp2pxInt(5)
            }
            container.addView(arrow, arrowLp)
            // CENTER gravity centres the title and the 8x14 dp arrow, spaced by its 5 dp left
            // margin, inside the LinearLayout, which addContent receives with an empty label.
            container.gravity = Gravity.CENTER
            rootView.addContent("", container)

            rootView.innerCardContainer.background = DrawableFactory2.createButtonBackground(
                0x26ffffff,
                15f,
                DisplayUtils.dpToPx(3f),
                -0x1
            )
        }

        /**
         * Ignores data. Each bind, including rebinding a recycled holder, calls
         * VipReport.reportClick with the holder's view under a fixed id.
         */
        fun bindData(data: Any?) {
            VipReport.reportClick(view, "btn_tv_vip_dynamic_effect_more")
        }
    }
}
