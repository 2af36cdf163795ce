/*
 * Leanback presenter for mode cards, reporting a span count of 4. The title position from Config
 * is applied when the view holder is created, because config is fixed for each presenter. Each
 * bind first wires the base click and extra callbacks, then installs its own focus listener, and
 * then calls ModeCardHelper to render the card.
 */
package com.netease.cloudmusic.tv.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.binding2.ModeCardViewBinding
import com.netease.cloudmusic.tv.homepage.CallbackItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData

open class ModeCardPresenter(
    onClick: (View, CardData, ModeCardViewBinding) -> Unit,
    onFocusChange: (View, CardData, ModeCardViewBinding, Boolean) -> Unit,
    extraOperator: (View, CardData, ModeCardViewBinding) -> Unit,
    private val config: Config,
) : CallbackItemPresenter<ModeCardViewBinding, CardData, ModeCardPresenter.ModeCardViewHolder>(onClick, onFocusChange, extraOperator) {

    class ModeCardViewHolder(val binding: ModeCardViewBinding) : Presenter.ViewHolder(binding.root)

    /**
     * The defaults give a left-aligned title, an image cover and data.title as the title text.
     */
    data class Config(
        val titlePosition: TitlePosition = TitlePosition.LEFT,
        val contentModel: ContentModel = ContentModel.IMAGE,
        val useDetailAsTitle: Boolean = false,
    )

    enum class TitlePosition {
        LEFT,
        MIDDLE,
    }

    enum class ContentModel {
        IMAGE,
        CUSTOM,
    }

    override fun getSpanCount(): Int = 4

    override fun bindItem(viewHolder: ModeCardViewHolder, data: CardData) {
        bindCard(viewHolder.binding, data)
    }

    override fun releaseViewHolder(viewHolder: ModeCardViewHolder) {

    }

    override fun createViewHolder(parent: ViewGroup): ModeCardViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ModeCardViewBinding.inflate(inflater, parent, false)
        // Done at inflation rather than on bind, since a recycled view keeps the bias it already
        // has.
        ModeCardHelper.applyTitlePosition(binding, config)
        return ModeCardViewHolder(binding)
    }

    open fun bindCard(binding: ModeCardViewBinding, data: CardData) {
        super.setupListeners(binding, data)
        // Because it is assigned after setupListeners, this is the focus listener that
        // binding.root keeps.
        binding.root.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            focusHelper.onFocusChanged(view, hasFocus)
            // The data captured here belongs to the current bind, so a rebound view reports its
            // new item.
            focusCallback?.invoke(view, data, binding, hasFocus)
        }
        ModeCardHelper.renderModeCard(binding, data, config)
    }

}
