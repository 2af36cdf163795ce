/*
 * Presents a CardData as a caption-cover card in a leanback list, passing the click, focus and
 * extra callbacks on to CallbackItemPresenter. Each holder inflates a CaptionCoverBinding once.
 * Every bind then wires the listeners and renders the data into that binding through bindCard.
 */
package com.netease.cloudmusic.tv.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.binding2.CaptionCoverBinding
import com.netease.cloudmusic.tv.homepage.CallbackItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData

class CaptionCoverCardPresenter(
    onClick: (View, CardData, CaptionCoverBinding) -> Unit,
    onFocusChange: (View, CardData, CaptionCoverBinding, Boolean) -> Unit,
    extraOperator: (View, CardData, CaptionCoverBinding) -> Unit,
) : CallbackItemPresenter<CaptionCoverBinding, CardData, CaptionCoverCardPresenter.CardViewHolder>(
    onClick,
    onFocusChange,
    extraOperator
) {
    /**
     * Keeps the binding so later binds reach its views without looking them up again.
     */
    class CardViewHolder(val binding: CaptionCoverBinding) : Presenter.ViewHolder(binding.root)

    override fun bindItem(viewHolder: CardViewHolder, data: CardData) {
        bindCard(viewHolder.binding, data)
    }

    /**
     * Nothing is held per bind, because the next bindItem sets the listeners and content again.
     */
    override fun releaseViewHolder(viewHolder: CardViewHolder) {
    }

    override fun createViewHolder(parent: ViewGroup): CardViewHolder {
        // attachToRoot is false because the list adds the view to the parent itself.
        val binding = CaptionCoverBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return CardViewHolder(binding)
    }

    fun bindCard(binding: CaptionCoverBinding, data: CardData) {
        setupListeners(binding, data)
        binding.render(data)
    }

}
