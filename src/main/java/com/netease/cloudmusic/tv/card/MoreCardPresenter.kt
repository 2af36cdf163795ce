/*
 * Leanback presenter for "more" cards that navigate by a target URL. createViewHolder inflates the
 * binding and calls configUI with the presenter's single MoreConfig. Each bind then sets up the
 * base listeners and calls render. getRoot hands the base class the image container in place of
 * the binding root.
 */
package com.netease.cloudmusic.tv.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.tv.homepage.CallbackItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.Presentable
import com.netease.cloudmusic.tv.widgets.ExpendBackgroundConstraintLayout
import com.netease.cloudmusic.ui.tv.R
import com.netease.cloudmusic.ui.tv.databinding.TvUiUniCardMoreBinding

class MoreCardPresenter(
    onClick: (View, MoreCardData, binding: TvUiUniCardMoreBinding) -> Unit,
    onFocusChange: ((View, MoreCardData, binding: TvUiUniCardMoreBinding, hasFocus: Boolean) -> Unit)? = null,
    extraOperator: ((View, MoreCardData, binding: TvUiUniCardMoreBinding) -> Unit)? = null,
    private val config: MoreConfig = MoreConfig()
) : CallbackItemPresenter<TvUiUniCardMoreBinding, MoreCardPresenter.MoreCardData, MoreCardPresenter.MoreViewHolder>(
    onClick, onFocusChange, extraOperator
) {
    class MoreCardData(val targetUrl: String = "") : Presentable

    companion object

    private val span = 4

    /**
     * padding selects one of configUI's layout variants: 0 tall, 1 square, 2 vertical.
     */
    class MoreConfig(
        @DrawableRes private val iconRes: Int = R.drawable.more_card_icon,
        val padding: Int = 0,
        private val width: Int? = null,
    ) {
        companion object
    }

    override fun getSpanCount(): Int {
        return span
    }

    /**
     * The base class receives imageContainer, not binding.root, as the card's root view.
     */
    override fun getRoot(binding: TvUiUniCardMoreBinding): ExpendBackgroundConstraintLayout {
        return binding.imageContainer
    }

    override fun bindItem(viewHolder: MoreViewHolder, data: MoreCardData) {
        bindData(viewHolder.binding, data)
    }

    override fun releaseViewHolder(viewHolder: MoreViewHolder) {
    }

    override fun createViewHolder(parent: ViewGroup): MoreViewHolder {
        val binding = TvUiUniCardMoreBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Size and background are fixed at creation and shared by every holder of this presenter.
        binding.configUI(config)
        return MoreViewHolder(binding)

    }

    fun bindData(binding: TvUiUniCardMoreBinding, data: MoreCardData) {
        // Listeners are attached before render on each bind, so a recycled view gets callbacks
        // tied to its new data.
        super.setupListeners(binding, data)
        binding.render(data, config)
    }

    class MoreViewHolder(val binding: TvUiUniCardMoreBinding) : Presenter.ViewHolder(binding.root)
}
