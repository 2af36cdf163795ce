/*
 * Leanback presenter for square cards showing a cover, a title and a play count. createViewHolder
 * inflates the binding and, if the config names a badge, adds the corner icon once per view. Each
 * bind goes through bindView, which wires the base class listeners, installs a focus listener and
 * then renders through CardStyleHelper. config.isGuest has two roles: it turns on bold-on-focus
 * titles, and it is passed on as the low-end rendering flag.
 */
package com.netease.cloudmusic.tv.card

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.tv.homepage.CallbackItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tvui.databinding.SquareCardViewBinding

/**
 * 方形卡片Presenter，展示封面、名称与播放量
 */
open class SquareCardPresenter(
    onClickListener: (View, CardData, SquareCardViewBinding) -> Unit,
    rcmdMusicElementBuilder: (View, CardData, SquareCardViewBinding) -> Unit,
    val config: SquareCardConfig
) : CallbackItemPresenter<SquareCardViewBinding, CardData, SquareCardPresenter.SquareCardViewHolder>(onClickListener, null, rcmdMusicElementBuilder) {

    /**
     * A null badgeResId adds no icon view. isGuest switches to bold-on-focus text and the
     * focus colour list for the title.
     */
    data class SquareCardConfig(
        @DrawableRes val badgeResId: Int? = null,
        val isGuest: Boolean = false
    )

    /**
     * Keeps the binding so that bind calls reach the views without looking them up.
     */
    class SquareCardViewHolder(val binding: SquareCardViewBinding) : Presenter.ViewHolder(binding.root)

    override fun createViewHolder(parent: ViewGroup): SquareCardViewHolder {
        val binding = SquareCardViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // 添加图标View
        config.badgeResId?.let { iconResId ->
            CardStyleHelper.addIconView(binding, iconResId)
        }
        return SquareCardViewHolder(binding)
    }

    /**
     * Binding goes through the open bindView, so a subclass that overrides bindView changes what
     * every bind does.
     */
    override fun bindItem(viewHolder: SquareCardViewHolder, item: CardData) {
        val binding = viewHolder.binding
        bindView(binding, item)
    }

    /**
     * Nothing is released here, and listeners stay on the view until the next bind replaces them.
     */
    override fun releaseViewHolder(viewHolder: SquareCardViewHolder) {
        // 默认不需要额外的清理操作
    }

    open fun bindView(binding: SquareCardViewBinding, item: CardData) {
        super.setupListeners(binding, item)
        // This listener is set after setupListeners, so it replaces any focus listener already on
        // the root. Each bind installs a new one, so a recycled view reacts only for its latest
        // item.
        binding.root.setOnFocusChangeListener { view, hasFocus ->
            focusHelper.onFocusChange(view, hasFocus)

            // When focus is lost the typeface goes back to DEFAULT, so a recycled guest card never
            // stays bold.
            if (config.isGuest) {
                // 低端机优化：焦点状态使用加粗字体
                binding.playlistName.typeface = if (hasFocus) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }

            // The focus callback runs after the shared focus handling and the typeface change, and
            // is skipped when it is null.
            focusCallback?.invoke(view, item, binding, hasFocus)
        }
        // isGuest is passed as the lowMachine argument, which chooses the low-end mask and the
        // focus colour list for the title.
        CardStyleHelper.renderSquareCard(binding, item, config.isGuest)
    }
}
