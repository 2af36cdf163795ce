/*
 * Presenter for icon-and-title cards. Styling is applied once when a view is created: configureUi
 * paints the icon and the rounded, bordered background from cardConfig. Each bind then only sets
 * up listeners through the CallbackItemPresenter base and sets the title, so recycled views keep
 * their styling.
 */
package com.netease.cloudmusic.tv.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.focus.constants.ColorRes
import com.netease.cloudmusic.focus.constants.ResourceIds
import com.netease.cloudmusic.focus.constants.binding.LayoutCateCardItemBinding
import com.netease.cloudmusic.tv.homepage.CallbackItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.ResourceHelper

/**
 * 图标+文字卡片Presenter
 */
class CateCardPresenter(
    onClick: (View, CardData, LayoutCateCardItemBinding) -> Unit,
    extraOperator: (View, CardData, LayoutCateCardItemBinding) -> Unit,
    private val cardConfig: Config = Config()
) : CallbackItemPresenter<LayoutCateCardItemBinding, CardData, CateCardPresenter.CateCardViewHolder>(
    onItemClick = onClick,
    bindCallback = extraOperator
) {

    /**
     * When iconResId is null, configureUi skips setImageResource and the layout's own image stays.
     * The default bgColor is read from resources each time a Config is built with defaults.
     */
    data class Config(
        @DrawableRes val iconResId: Int? = ResourceIds.ic_cate_card_default,
        @ColorInt val bgColor: Int = ResourceHelper.getColor(ColorRes.cate_card_bg)
    )

    class CateCardViewHolder(val binding: LayoutCateCardItemBinding) : Presenter.ViewHolder(binding.root)

    override fun bindItem(viewHolder: CateCardViewHolder, item: CardData) {
        bindData(viewHolder.binding, item)
    }

    override fun createViewHolder(parent: ViewGroup): CateCardViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = LayoutCateCardItemBinding.inflate(inflater, parent, false)
        // Styling happens here and not in bindItem, so it cannot vary per item.
        configureUi(binding, cardConfig)
        return CateCardViewHolder(binding)
    }

    fun bindData(binding: LayoutCateCardItemBinding, item: CardData) {
        // Listener setup goes to the base class with the current item on every bind.
        super.setupListeners(binding, item)
        binding.title.text = item.title
    }

    override fun releaseViewHolder(viewHolder: CateCardViewHolder) {}
}
