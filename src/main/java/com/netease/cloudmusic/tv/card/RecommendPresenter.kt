/*
 * Leanback presenter for recommendation cards, each taking four spans. Click, focus-change and
 * extra callbacks go to the CallbackItemPresenter base. createViewHolder applies the
 * RecommendConfig once to each fresh binding with configUI, and bindItem registers listeners again
 * and calls render with that same config on every bind. Focus changes also drive the subtitle's
 * selected state after the base class handles them.
 */
package com.netease.cloudmusic.tv.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.tv.homepage.CallbackItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.uikit.tv.databinding.TvUiUniCardReommendBinding

class RecommendPresenter(
    onClick: (v: View, data: CardData, binding: TvUiUniCardReommendBinding) -> Unit,
    onFocusChange: ((v: View, data: CardData, binding: TvUiUniCardReommendBinding, focused: Boolean) -> Unit),
    extraOperator: ((v: View, data: CardData, binding: TvUiUniCardReommendBinding) -> Unit),
    private val config: RecommendConfig
) : CallbackItemPresenter<TvUiUniCardReommendBinding, CardData, RecommendPresenter.RecommendViewHolder>(onClick, onFocusChange, extraOperator) {

    companion object {
        private val LAYOUT_ID = 805851085

        fun getLayoutId() : Int {
            return LAYOUT_ID
        }
    }

    class RecommendViewHolder : Presenter.ViewHolder {
        val binding: TvUiUniCardReommendBinding

        constructor(binding: TvUiUniCardReommendBinding) : super(binding.root) {
            this.binding = binding
        }
    }

    /**
     * Base handling runs first. subTitle.isSelected then follows focus, which for a TextView set
     * to marquee ellipsize lets its text scroll only while the card is focused.
     */
    override fun onFocusChanged(binding: TvUiUniCardReommendBinding, hasFocus: Boolean) {
        super.onFocusChanged(binding, hasFocus)
        binding.subTitle.isSelected = hasFocus
    }

    /**
     * Each recommendation card occupies four spans, against one for a quality card.
     */
    override fun getSpanCount(): Int = 4

    override fun bindItem(viewHolder: RecommendViewHolder, data: CardData) {
        bindItem(viewHolder.binding, data)
    }

    override fun createViewHolder(parent: ViewGroup): RecommendViewHolder {
        return TvUiUniCardReommendBinding.inflate(LayoutInflater.from(parent.context), parent, false).let {
            // config is non-null here, so configUI always runs at inflation.
            it.configUI(config)
            RecommendViewHolder(it)
        }
    }

    override fun releaseViewHolder(viewHolder: RecommendViewHolder) {

    }

    fun bindItem(binding: TvUiUniCardReommendBinding, data: CardData) {
        super.setupListeners(binding, data)
        // render gets the same config that configUI received, so inflation and binding see one
        // isLowMachine value.
        binding.render(data, config)
    }

    /**
     * isLowMachine defaults to false and reaches the views only through configUI and render.
     */
    data class RecommendConfig(val isLowMachine: Boolean = false)
}
