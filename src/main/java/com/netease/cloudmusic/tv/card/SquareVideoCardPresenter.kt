/*
 * Leanback presenter for video cards built on TvPlaylistItemBinding. No focus callback goes to the
 * base class. Instead, each bind sets its own focus listener that runs focusHelper, shows
 * iconImage only while focused and forwards the event to focusCallback. Content comes from
 * bindPlaylistCard, with config.isGuest passed as the isLowEndDevice flag.
 */
package com.netease.cloudmusic.tv.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.binding2.TvPlaylistItemBinding
import com.netease.cloudmusic.tv.homepage.CallbackItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData

/**
 * 用于视频类内容展示的卡片Presenter
 */
class SquareVideoCardPresenter(
    onClickListener: (View, CardData, TvPlaylistItemBinding) -> Unit,
    rcmdMusicElementBuilder: (View, CardData,TvPlaylistItemBinding,) -> Unit,
    private val config: SquareCardPresenter.SquareCardConfig
) : CallbackItemPresenter<TvPlaylistItemBinding, CardData, SquareVideoCardPresenter.SquareVideoCardViewHolder>(
    onClickListener,
    null,
    rcmdMusicElementBuilder
) {

    class SquareVideoCardViewHolder(
        val binding: TvPlaylistItemBinding
    ) : Presenter.ViewHolder(binding.root)

    /**
     * Each card takes one span.
     */
    override fun getSpanCount(): Int = 1

    override fun createViewHolder(parent: ViewGroup): SquareVideoCardViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = TvPlaylistItemBinding.inflate(
            layoutInflater,
            parent,
            false
        )
        
        return SquareVideoCardViewHolder(binding)
    }


    override fun bindItem(viewHolder: SquareVideoCardViewHolder, data: CardData) {
        bindCardContent(viewHolder.binding,data)
    }
    /**
     * 绑定卡片内容
     */
    fun bindCardContent(binding: TvPlaylistItemBinding, data: CardData) {
        setupListeners(binding,data)
        // The listener is set on every bind after setupListeners, so it holds the current data and
        // binding. On focus loss iconImage becomes GONE.
        binding.root.setOnFocusChangeListener { it, hasFocus ->
            focusHelper.onFocusChanged(it, hasFocus)
            binding.iconImage.visibility = if(hasFocus) View.VISIBLE else View.GONE
            this.focusCallback?.invoke(it,data,binding,hasFocus)
        }
        // config.isGuest is what selects the low-end text color path in bindPlaylistCard.
        bindPlaylistCard(binding,focusStyle,data,config.isGuest)
    }

    override fun releaseViewHolder(viewHolder: SquareVideoCardViewHolder) {

    }
}
