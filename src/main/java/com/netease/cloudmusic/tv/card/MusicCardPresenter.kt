/*
 * Builds and binds a music card for a Leanback list on top of CallbackItemPresenter, which
 * receives the click, focus and extra callbacks. createViewHolder inflates the binding and applies
 * the CardConfig once per holder. bindItem then goes through bindData, which wires hover and click
 * handling and renders the item as the config directs. Focus changes restyle the left container
 * and, in modes 0, 2 and 3, show or hide the right-hand buttons. A button click is turned into a
 * ButtonType and reported through onButtonClick with the card data and binding.
 */
package com.netease.cloudmusic.tv.card

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.core.view.children
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.homepage.CallbackItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.widgets.buttons.setTvOnHoverListener
import com.netease.cloudmusic.focus.constants.ResourceIds
import com.netease.cloudmusic.tvui.uni.databinding.TvUiUniItemMusicBinding

/**
 * 统一的音乐卡片 Presenter，展示方式由 [CardConfig] 控制。
 */
class MusicCardPresenter(
    onClick: (view: android.view.View, item: CardData, binding: TvUiUniItemMusicBinding) -> Unit,
    private val onButtonClick: (view: android.view.View, type: ButtonType, item: CardData, binding: TvUiUniItemMusicBinding) -> Unit,
    onFocusChange: (view: android.view.View, item: CardData, binding: TvUiUniItemMusicBinding, hasFocus: Boolean) -> Unit,
    extraOperator: (view: android.view.View, item: CardData, binding: TvUiUniItemMusicBinding) -> Unit,
    private val onUnbind: ((binding: TvUiUniItemMusicBinding) -> Unit)? = null,
    private val config: CardConfig = CardConfig(),
) : CallbackItemPresenter<TvUiUniItemMusicBinding, CardData, MusicCardPresenter.MusicViewHolder>(
    onClick,
    onFocusChange,
    extraOperator
) {

    override fun getSpanCount() = 4

    /**
     * The base focus handling runs first; the card-specific styling is then layered on top of it.
     */
    override fun onFocusChanged(binding: TvUiUniItemMusicBinding, hasFocus: Boolean) {
        super.onFocusChanged(binding, hasFocus)
        if (hasFocus) {
            binding.leftContainer.background =
                ResourceHelper.getDrawable(ResourceIds.BACKGROUND_STYLE_G)
        } else {
            // Setting the background to null removes the highlight, so an unfocused card shows no
            // focus style.
            binding.leftContainer.background = null
        }
        //不论焦点在哪个元素内，反正leftContainer均会获取焦点
        binding.leftContainer.onFocusChangeListener?.onFocusChange(binding.leftContainer, hasFocus)
        // 模式 0、2、3 下根据焦点控制右侧容器显隐
        when (config.mode) {
            // Any other mode leaves the right container as configUI set it up.
            0, 2, 3 -> {
                binding.changeRightContainerVisible(hasFocus)
                // On focus loss, each right-side button gets a false focus event, so any focused
                // styling it holds is reset even if it never had focus itself.
                if (!hasFocus) {
                    binding.rightContainer.children.forEach { child ->
                        child.onFocusChangeListener.onFocusChange(child, false)
                    }
                }
            }
        }
        // 播放状态处理
        binding.changePlayStatus(null, hasFocus)
        // Posting defers selection and relayout until the current focus dispatch has finished.
        binding.root.post {
            binding.leftContainer.setSelected(hasFocus)
            binding.root.requestLayout()
        }
    }

    /**
     * Hands leftContainer to the base class as the card's root, matching the rule above that
     * leftContainer always receives focus.
     */
    override fun getRoot(binding: TvUiUniItemMusicBinding) = binding.leftContainer

    override fun bindItem(viewHolder: MusicViewHolder, data: CardData) {
        bindData(viewHolder.binding, data)
    }

    /**
     * The config is applied once at inflation, not on every bind, so a recycled holder keeps its
     * layout setup.
     */
    override fun createViewHolder(parent: ViewGroup): MusicViewHolder {
        val binding = TvUiUniItemMusicBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.configUI(config)
        return MusicViewHolder(binding)
    }

    /**
     * onUnbind is optional; when it is null, nothing is released.
     */
    override fun releaseViewHolder(viewHolder: MusicViewHolder) {
        onUnbind?.invoke(viewHolder.binding)
    }

    fun bindData(binding: TvUiUniItemMusicBinding, data: CardData) {
        // 在 root 上拦截 hover 事件
        binding.root.needInterceptHover = true
        // Base listeners are set first, so the click listeners set below replace any the base
        // placed on the same views.
        super.setupListeners(binding, data)
        binding.leftContainer.setTvOnHoverListener { hasFocus, _ ->
            binding.leftContainer.setSelected(hasFocus)
        }
        // 模式 0、2、3 下响应左侧容器和右侧按钮的点击
        if (config.mode == 0 || config.mode == 2 || config.mode == 3) {
            // A click on leftContainer is forwarded to root.performClick, with ClickTracker calls
            // before and after it.
            binding.leftContainer.setOnClickListener { view ->
                ClickTracker.beforeClick(view)
                binding.root.performClick()
                ClickTracker.afterClick(view)
            }
            // Listeners are set again on every bind, so a recycled holder reports the current
            // data, not stale data.
            binding.rightContainer.children.forEach { child ->
                child.setOnClickListener { view ->
                    ClickTracker.beforeClick(view)
                    // If getButtonType returns null, onButtonClick is skipped, but
                    // ClickTracker.afterClick still runs.
                    getButtonType(view)?.let { type ->
                        onButtonClick(child, type, data, binding)
                    }
                    ClickTracker.afterClick(view)
                }
            }
        }
        // 根据配置渲染卡片内容
        binding.render(data, config)
    }

    companion object {
    }

    class MusicViewHolder(
        val binding: TvUiUniItemMusicBinding,
    ) : Presenter.ViewHolder(binding.root)

    /**
     * 卡片配置
     */
    class CardConfig(
        val mode: Int = 0,
        @DrawableRes val iconRes: Int? = null,
        val showIcon: Boolean = false,
    ) {
        companion object
    }

    /**
     * These are the button kinds that onButtonClick can report.
     */
    enum class ButtonType { ADD, TOP, DEL, KSONG, MORE }
}
