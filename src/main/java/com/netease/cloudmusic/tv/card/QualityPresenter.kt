/*
 * Leanback presenter for quality cards, each taking one span. createViewHolder inflates the item
 * binding and applies the config once through configUI when one is present. bindItem then
 * registers the click and extra callbacks through the base class's setupListeners before setData
 * writes the CardData into the views. QualityConfig carries the select-mark settings, and passing
 * null skips that setup entirely.
 */
package com.netease.cloudmusic.tv.card

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.leanback.widget.Presenter
import com.netease.cloudmusic.tv.homepage.CallbackItemPresenter
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.focus.constants.ResourceIds
import com.netease.cloudmusic.uikit.tv.databinding.TvUiItemQualityBinding

/**
 * config defaults to a QualityConfig with the select mark enabled; an explicit null leaves the
 * mark as laid out.
 */
internal class QualityPresenter(
    onClick: (View, CardData, TvUiItemQualityBinding) -> Unit,
    extraOperator: (View, CardData, TvUiItemQualityBinding) -> Unit,
    private val config: QualityConfig? = QualityConfig()
) :
    CallbackItemPresenter<TvUiItemQualityBinding, CardData, QualityPresenter.QualityViewHolder>(onClick, bindCallback = extraOperator) {
    override fun getSpanCount(): Int {
        return 1
    }

    override fun bindItem(viewHolder: QualityViewHolder, data: CardData) {
        bindItem(viewHolder.binding, data)
    }

    override fun createViewHolder(parent: ViewGroup): QualityViewHolder {
        return TvUiItemQualityBinding.inflate(LayoutInflater.from(parent.context), parent, false).let {
            if (config != null) {
                it.configUI(config)
            }
            QualityViewHolder(it)
        }
    }

    /**
     * Takes a bare binding, so callers can bind without a view holder; listeners and data are both
     * set again on every call.
     */
    fun bindItem(binding: TvUiItemQualityBinding, data: CardData) {
        super.setupListeners(binding, data)
        binding.setData(data)
    }

    /**
     * Nothing is released here, so views keep their last content until they are bound again.
     */
    override fun releaseViewHolder(viewHolder: QualityViewHolder) {

    }


    internal class QualityViewHolder(val binding: TvUiItemQualityBinding) : Presenter.ViewHolder(binding.root)

    /**
     * With the defaults, the select mark is supported and uses ResourceIds.defaultSelectIcon.
     */
    data class QualityConfig(
        val supportSelect:Boolean = true,
        @DrawableRes val selectIcon:Int = ResourceIds.defaultSelectIcon,
        val showType:Int = 1
    ) {
        companion object
    }
}
