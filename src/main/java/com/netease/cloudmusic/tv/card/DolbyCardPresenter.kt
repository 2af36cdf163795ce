/*
 * Presenter for Dolby cards, built the same way as the banner presenter. createViewHolder inflates
 * the binding and passes it, with the presenter's DolbyConfig, to configUI. Every bind goes
 * through bindContent, which wires the base-class listeners and then calls bindDolbyBanner with
 * the same config. Unlike the banner presenter, the focus callback may be null and the config
 * defaults to layout type 0, so a presenter can be built from only the click and extra callbacks.
 */
package com.netease.cloudmusic.tv.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.tv.homepage.CallbackItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tvui.databinding.TvUiUniCardDolbyBinding

/**
 * Dolby卡片Presenter
 */
class DolbyCardPresenter(
    onClick: (View, CardData, TvUiUniCardDolbyBinding) -> Unit,
    onFocusChange: ((View, CardData, TvUiUniCardDolbyBinding, Boolean) -> Unit)? = null,
    extraOperator: (View, CardData, TvUiUniCardDolbyBinding) -> Unit,
    private val config: DolbyConfig = DolbyConfig()
) : CallbackItemPresenter<TvUiUniCardDolbyBinding, CardData, DolbyCardPresenter.DolbyViewHolder>(
    onClick, onFocusChange, extraOperator
) {

    override fun getSpanCount(): Int = 4

    class DolbyConfig(
        val layoutType: Int = 0
    ) {
        companion object
    }

    override fun createViewHolder(parent: ViewGroup): DolbyViewHolder {
        val binding = TvUiUniCardDolbyBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        configUI(binding, config)
        return DolbyViewHolder(binding)
    }

    fun bindContent(binding: TvUiUniCardDolbyBinding, data: CardData) {
        super.setupListeners(binding, data)
        bindDolbyBanner(binding, data, config)
    }

    override fun bindItem(viewHolder: DolbyViewHolder, data: CardData) {
        bindContent(viewHolder.binding, data)
    }

    override fun releaseViewHolder(viewHolder: DolbyViewHolder) {
    }

    class DolbyViewHolder(val binding: TvUiUniCardDolbyBinding) : Presenter.ViewHolder(binding.root)

    companion object
}
