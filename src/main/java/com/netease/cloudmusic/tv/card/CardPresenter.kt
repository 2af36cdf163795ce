/*
 * Leanback presenter for recent cards that reports a span count of 4. The constructor's click,
 * focus and extra callbacks go straight to CallbackItemPresenter. Each view holder wraps a freshly
 * inflated TvUiUniCardRecentBinding. Each bind calls the base setupListeners with that binding and
 * the item, then draws the card with renderCardContent.
 */
package com.netease.cloudmusic.tv.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.tv.homepage.CallbackItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tvui.base.databinding.TvUiUniCardRecentBinding

class CardPresenter(onClick: (view: View, data: CardData, binding: TvUiUniCardRecentBinding) -> Unit, onFocusChange: (view: View, data: CardData, binding: TvUiUniCardRecentBinding, focused: Boolean) -> Unit, extraOperator: (view: View, data: CardData, binding: TvUiUniCardRecentBinding) -> Unit) : CallbackItemPresenter<TvUiUniCardRecentBinding, CardData, CardPresenter.BindingViewHolder>(onClick, onFocusChange, extraOperator) {


    override fun getSpanCount(): Int = 4

    override fun bindItem(viewHolder: BindingViewHolder, item: CardData) {
        viewHolder.binding.bindBinding(item)
    }

    override fun createViewHolder(parent: ViewGroup): BindingViewHolder {
        // The view is not attached here; the parent only supplies layout params, and the adapter
        // adds the view itself.
        return BindingViewHolder(TvUiUniCardRecentBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    fun TvUiUniCardRecentBinding.bindBinding(item: CardData) {
        // Listeners are set on every bind, so a recycled holder reacts for its new item rather
        // than the old one.
        super.setupListeners(this, item)
        renderCardContent(item)
    }

    override fun releaseViewHolder(holder: BindingViewHolder) {
    }

    /**
     * Keeps the binding so that bindItem can reach the card's views directly.
     */
    class BindingViewHolder(val binding: TvUiUniCardRecentBinding) : Presenter.ViewHolder(binding.root)

    companion object

}
