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
    onClick: (View, CardData, SquareCardViewBinding) -> Unit,
    extraOperator: (View, CardData, SquareCardViewBinding) -> Unit,
    val config: Config
) : CallbackItemPresenter<SquareCardViewBinding, CardData, SquareCardPresenter.SquareCardViewHolder>(onClick, null, extraOperator) {

    /**
     * A null iconResId adds no icon view. isLowMachine switches to bold-on-focus text and the
     * focus colour list for the title.
     */
    data class Config(
        @DrawableRes val iconResId: Int? = null,
        val isLowMachine: Boolean = false
    )

    class SquareCardViewHolder(val binding: SquareCardViewBinding) : Presenter.ViewHolder(binding.root)

    override fun createViewHolder(parent: ViewGroup): SquareCardViewHolder {
        val binding = SquareCardViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // 添加图标View
        config.iconResId?.let { iconResId ->
            CardStyleHelper.addIconView(binding, iconResId)
        }
        return SquareCardViewHolder(binding)
    }

    override fun bindItem(viewHolder: SquareCardViewHolder, item: CardData) {
        val binding = viewHolder.binding
        bindView(binding, item)
    }

    override fun releaseViewHolder(viewHolder: SquareCardViewHolder) {
        // 默认不需要额外的清理操作
    }

    open fun bindView(binding: SquareCardViewBinding, item: CardData) {
        super.setupListeners(binding, item)
        // This replaces any focus listener set earlier on root, including one from setupListeners.
        // It captures the item bound now, so callbacks get the current item.
        binding.root.setOnFocusChangeListener { view, hasFocus ->
            focusHelper.onFocusChange(view, hasFocus)

            if (config.isLowMachine) {
                // 低端机优化：焦点状态使用加粗字体
                binding.playlistName.typeface = if (hasFocus) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            }

            focusCallback?.invoke(view, item, binding, hasFocus)
        }
        CardStyleHelper.renderSquareCard(binding, item, config.isLowMachine)
    }
}
