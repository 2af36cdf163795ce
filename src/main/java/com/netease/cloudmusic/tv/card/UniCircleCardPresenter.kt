/*
 * Leanback presenter for circular cards with a title, reporting a span count of 4. getRoot hands
 * the base class the inner imageContainer instead of the card's root view. Each bind wires the
 * base callbacks first and then passes the binding, data and config to render.
 */
package com.netease.cloudmusic.tv.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.binding2.TvUiUniCircleCardWithTitleBinding
import com.netease.cloudmusic.tv.homepage.CallbackItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.widgets.ExpendBackgroundConstraintLayout

class UniCircleCardPresenter(
    onClick: (View, CardData, TvUiUniCircleCardWithTitleBinding) -> Unit,
    onFocusChange: (View, CardData, TvUiUniCircleCardWithTitleBinding, Boolean) -> Unit,
    extraOperator: (View, CardData, TvUiUniCircleCardWithTitleBinding) -> Unit,
    private val config: UniCircleCardConfig = UniCircleCardConfig(),
) : CallbackItemPresenter<TvUiUniCircleCardWithTitleBinding, CardData, UniCircleCardPresenter.UniCircleCardViewHolder>(onClick, onFocusChange, extraOperator) {

    class UniCircleCardViewHolder(val binding: TvUiUniCircleCardWithTitleBinding) : Presenter.ViewHolder(binding.root)

    override fun getSpanCount(): Int = 4

    /**
     * The base class is given imageContainer, not binding.root, as the
     * ExpendBackgroundConstraintLayout it works with.
     */
    override fun getRoot(binding: TvUiUniCircleCardWithTitleBinding): ExpendBackgroundConstraintLayout = binding.imageContainer

    override fun bindItem(viewHolder: UniCircleCardViewHolder, data: CardData) {
        bindCard(viewHolder.binding, data)
    }

    override fun releaseViewHolder(viewHolder: UniCircleCardViewHolder) {

    }

    override fun createViewHolder(parent: ViewGroup): UniCircleCardViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = TvUiUniCircleCardWithTitleBinding.inflate(inflater, parent, false)
        return UniCircleCardViewHolder(binding)
    }

    fun bindCard(binding: TvUiUniCircleCardWithTitleBinding, data: CardData) {
        super.setupListeners(binding, data)
        render(binding, data, config)
    }

    /**
     * Declares no properties, so it carries no settings.
     */
    class UniCircleCardConfig

}
