/*
 * Leanback presenter for focusable cards that share one CardConfig. createViewHolder inflates the
 * binding and applies configureUI a single time, so every card from one presenter gets the same
 * style. bindItem passes the binding to bindBinding. That method first lets the base class attach
 * the click, focus and extra callbacks, then calls renderCard to fill in the data.
 */
package com.netease.cloudmusic.tv.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.tv.homepage.CallbackItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.focus.constants.ResourceIds
import com.netease.cloudmusic.tvui.base.databinding.TvUiUniCardItemBinding

/**
 * 可聚焦的卡片。
 */
class UniCardItemPresenter(
    onClick: (View, CardData, TvUiUniCardItemBinding) -> Unit,
    onFocusChange: (View, CardData, TvUiUniCardItemBinding, Boolean) -> Unit,
    extraOperator: (View, CardData, TvUiUniCardItemBinding) -> Unit,
    private val config: CardConfig
) : CallbackItemPresenter<TvUiUniCardItemBinding, CardData, UniCardItemPresenter.CardViewHolder>(onClick, onFocusChange, extraOperator) {
    companion object

    /**
     * iconRes is compared against DEFAULT_ICON in configureUI. style selects the layout branch
     * there and the tag text color in renderCard.
     */
    class CardConfig(
        @DrawableRes val iconRes: Int = DEFAULT_ICON,
        val style: Int = 0,
    ) {
        companion object {
            @DrawableRes
            val DEFAULT_ICON = ResourceIds.defaultIcon
        }
    }

    class CardViewHolder(
        val binding: TvUiUniCardItemBinding
    ) : Presenter.ViewHolder(binding.root)

    override fun getSpanCount(): Int = 4

    override fun releaseViewHolder(viewHolder: CardViewHolder) {
    }

    override fun bindItem(viewHolder: CardViewHolder, data: CardData) {
        val t = viewHolder.binding
        bindBinding(t, data)
    }

    override fun createViewHolder(
        parent: ViewGroup
    ): CardViewHolder {
        val t = TvUiUniCardItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        configureUI(t, config)
        return CardViewHolder(t)
    }

    /**
     * This takes a bare binding, so it can bind views that are not wrapped in a CardViewHolder.
     * Only data is applied here, because the style was fixed when the view was created.
     */
    fun bindBinding(t: TvUiUniCardItemBinding, data: CardData) {
        super.setupListeners(t, data)
        renderCard(t, data, config)
    }
}
