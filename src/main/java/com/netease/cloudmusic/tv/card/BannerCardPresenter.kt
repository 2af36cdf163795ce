/*
 * Builds and binds banner cards for a Leanback list. createViewHolder inflates the binding and
 * shapes it once through configUI, using the presenter's fixed BannerConfig. Every bind then goes
 * through bindContent, which first wires the base-class listeners and then calls render with the
 * same config. Because the config is held for the presenter's lifetime, every card this presenter
 * creates shares one layout type.
 */
package com.netease.cloudmusic.tv.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.tv.homepage.CallbackItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tvui.databinding.TvUiUniCardBannerBinding

/**
 * Banner卡片Presenter
 */
class BannerCardPresenter(
    onClick: (View, CardData, TvUiUniCardBannerBinding) -> Unit,
    onFocusChange: (View, CardData, TvUiUniCardBannerBinding, Boolean) -> Unit,
    extraOperator: (View, CardData, TvUiUniCardBannerBinding) -> Unit,
    private val config: BannerConfig
) : CallbackItemPresenter<TvUiUniCardBannerBinding, CardData, BannerCardPresenter.BannerViewHolder>(
    onClick, onFocusChange, extraOperator
) {

    override fun getSpanCount(): Int = 4
    
    class BannerConfig(
        val layoutType: Int  // 1: 内嵌内容布局, 2: 高度242, 其他: 高度159.5
    ) {
        companion object
    }

    override fun createViewHolder(parent: ViewGroup): BannerViewHolder {
        val binding = TvUiUniCardBannerBinding.inflate(
            LayoutInflater.from(parent.context), 
            parent, 
            false
        )
        // Must run before any render on this binding, because layout type 1 inflates the content
        // view that render later looks up by id.
        binding.configUI(config)
        return BannerViewHolder(binding)
    }
    
    fun bindContent(binding: TvUiUniCardBannerBinding, data: CardData) {
        // Listeners are set up again on each bind, so they always receive the data of the item
        // currently shown.
        super.setupListeners(binding, data)
        binding.render(data, config)
    }
    
    override fun bindItem(viewHolder: BannerViewHolder, data: CardData) {
        bindContent(viewHolder.binding, data)
    }
    
    override fun releaseViewHolder(viewHolder: BannerViewHolder) {
    }

    class BannerViewHolder(val binding: TvUiUniCardBannerBinding) : Presenter.ViewHolder(binding.root)

    companion object
}
