/*
 * Leanback presenter for video cards that take four grid spans. Layout set-up at inflate time and
 * content rendering at bind time are both handed to CardUiBinder along with this presenter's
 * config. Click, focus and extra-operation callbacks go to the base class, and this class adds a
 * focus step: when iconPadding is 1, the primary text turns white on focus and 60% white
 * otherwise. The base class receives imageContainer as the card's root layout.
 */
package com.netease.cloudmusic.tv.card

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.core.graphics.toColorInt
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.tv.homepage.CallbackItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.widgets.ExpendBackgroundConstraintLayout
import com.netease.cloudmusic.tvui.R
import com.netease.cloudmusic.tvui.databinding.TvUiUniCardVideoBinding

class UniVideoCardPresenter(
    onClick: (View, CardData, TvUiUniCardVideoBinding) -> Unit,
    onFocusChange: (View, CardData, TvUiUniCardVideoBinding, Boolean) -> Unit,
    extraOperator: (View, CardData, TvUiUniCardVideoBinding) -> Unit,
    private val config: UniCardConfig = UniCardConfig()
) : CallbackItemPresenter<TvUiUniCardVideoBinding, CardData, UniVideoCardPresenter.UniCardViewHolder>(onClick, onFocusChange, extraOperator) {

    companion object

    class UniCardConfig(
        @DrawableRes val iconResId: Int = R.drawable.uni_card_icon,
        val iconPadding: Int = 0
    ) {
        companion object
    }

    class UniCardViewHolder(val binding: TvUiUniCardVideoBinding) : Presenter.ViewHolder(binding.root)

    /**
     * Each card spans four columns of the grid that hosts it.
     */
    override fun getSpanCount(): Int = 4

    override fun createViewHolder(parent: ViewGroup): UniCardViewHolder {
        val binding = TvUiUniCardVideoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // applyInfoLayout runs once per inflated view, not on each bind.
        CardUiBinder.applyInfoLayout(binding, config)
        return UniCardViewHolder(binding)
    }

    override fun bindItem(viewHolder: UniCardViewHolder, item: CardData) {
        val binding = viewHolder.binding
        bindView(binding, item)
    }

    /**
     * Nothing is released; listeners and content stay until the next bind replaces them.
     */
    override fun releaseViewHolder(viewHolder: UniCardViewHolder) {
    }

    /**
     * Listeners are wired before rendering, and both steps run again on every bind of a recycled
     * view.
     */
    fun bindView(binding: TvUiUniCardVideoBinding, item: CardData) {
        super.setupListeners(binding, item)
        CardUiBinder.renderCard(binding, item, config)
    }

    override fun onFocusChanged(binding: TvUiUniCardVideoBinding, hasFocus: Boolean) {
        // The base focus handling runs first, and the text colour is set afterwards.
        super.onFocusChanged(binding, hasFocus)
        // 该样式下文字颜色随焦点切换
        if (config.iconPadding == 1) {
            if (hasFocus){
                binding.primaryView.setTextColor(Color.WHITE)
            } else {
                // 0x99 alpha is about 60%, so an unfocused card's primary text is dimmed white.
                binding.primaryView.setTextColor("#99ffffff".toColorInt())
            }
        }
    }

    /**
     * The base class receives imageContainer rather than binding.root as this card's root layout.
     */
    override fun getRoot(binding: TvUiUniCardVideoBinding): ExpendBackgroundConstraintLayout {
        return binding.imageContainer
    }
}
