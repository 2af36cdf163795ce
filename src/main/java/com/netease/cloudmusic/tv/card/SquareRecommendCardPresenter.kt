/*
 * Leanback presenter for ExpendBackgroundDetailBinding cards. The click, focus and extra callbacks
 * go to CallbackItemPresenter. Each view holder is inflated once and styled once through
 * configureCardUI with the CardStyleConfig. Each bind then attaches the base listeners and calls
 * renderCard with the same config. The card reports a fixed span of 4.
 */
package com.netease.cloudmusic.tv.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.focus.constants.ResourceIds
import com.netease.cloudmusic.binding2.ExpendBackgroundDetailBinding
import com.netease.cloudmusic.tv.homepage.CallbackItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.widgets.ExpendBackgroundConstraintLayout
import com.netease.cloudmusic.utils.ViewUtils

class SquareRecommendCardPresenter(
    onClick: (View, CardData,ExpendBackgroundDetailBinding) -> Unit,
    onFocusChange: (View, CardData,ExpendBackgroundDetailBinding, Boolean) -> Unit,
    extraOperator: (View, CardData,ExpendBackgroundDetailBinding,) -> Unit,
    private val config:  CardStyleConfig = CardStyleConfig()
) : CallbackItemPresenter<ExpendBackgroundDetailBinding, CardData, SquareRecommendCardPresenter.SquareRecommendViewHolder>(
    onClick,
    onFocusChange,
    extraOperator
) {

    /**
     * Returned by getSpanCount. It does not depend on the config.
     */
    private val spanCount: Int = 4

    companion object {

    }
    // 支持外部设置的所有属性
    class CardStyleConfig(
        @DrawableRes val iconRes: Int =  ResourceIds.defaultCardIcon,// 默认图标
        val marginStart: Int = 0,       // 默认起始边距
        val width: Int = ViewUtils.dp2pxInt(160),           // 默认宽度
        val height: Int = -2,    // 默认高度
        val showBorder:Boolean = false,  // 是否显示图片边框描边
    ) {
        companion object
    }

    /**
     * Gives the base class the background layout instead of binding.root.
     */
    override fun getRoot(binding: ExpendBackgroundDetailBinding): ExpendBackgroundConstraintLayout {
        return binding.background
    }

    override fun getSpanCount(): Int = spanCount


    // 使用 ViewHolder 模式
    class SquareRecommendViewHolder(
        val binding: ExpendBackgroundDetailBinding
    ) : Presenter.ViewHolder(binding.root)

    /**
     * configureCardUI runs here, once per inflated view, rather than on every bind. Inflating with
     * attachToRoot false leaves adding the view to its parent to the caller.
     */
    override fun createViewHolder(parent: ViewGroup): SquareRecommendViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = ExpendBackgroundDetailBinding.inflate(
            layoutInflater,
            parent,
            false
        )

        // 配置卡片UI
        configureCardUI(binding, config)
        
        return SquareRecommendViewHolder(binding)
    }

    override fun bindItem(viewHolder: SquareRecommendViewHolder, data: CardData) {
        bindCardContent(viewHolder.binding, data)
    }

    /**
     * 绑定卡片内容
     */
    fun bindCardContent(binding: ExpendBackgroundDetailBinding, data: CardData) {
        // Listeners are attached before renderCard on every bind, so they refer to the current
        // data.
        super.setupListeners(binding, data)
        renderCard(binding,data,config);


    }

    /**
     * No per-holder resources are released.
     */
    override fun releaseViewHolder(viewHolder: SquareRecommendViewHolder) {
    }
}
