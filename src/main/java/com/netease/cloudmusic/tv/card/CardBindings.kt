/*
 * Extension functions that fill a quality-card binding. configUI runs once per inflated view and
 * sets up the select mark. select toggles that mark, and setData writes a CardData's texts, cover
 * image and first tag drawable into the views on each bind.
 */
package com.netease.cloudmusic.tv.card

import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.iimage.IImage
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.uikit.tv.databinding.TvUiItemQualityBinding
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.ViewUtils

internal fun TvUiItemQualityBinding.configUI(config: QualityPresenter.QualityConfig) {
    if (config.supportSelect) {
        // Visibility 8 is View.GONE, so the mark starts hidden until select(true) shows it; when
        // supportSelect is false, nothing here runs.
        this.normalSelected.setVisibility(8)
        this.normalSelected.setImageResource(config.selectIcon)
    }
}

internal fun TvUiItemQualityBinding.select(selected: Boolean) {
    this.normalSelected.setVisibility(if (selected) 0 else 8)
}

internal fun TvUiItemQualityBinding.setData(data: CardData) {
    // The mark's visibility follows isGray, so a gray card shows it and any other card hides it.
    this.select(data.isGray)
    this.title.setText(data.title)
    this.titleAlis.setText(data.subTitle)
    this.desc.setText(data.detail)
    if (data.coverUrl.isNotBlank()) {
        this.coverImg.setVisibility(0)
        // The cover URL is requested at 130x130 dp converted to pixels; a blank URL hides the view
        // instead, so a recycled holder never keeps an old cover.
        ServiceFacade.get(IImage::class.java).loadImage(this.coverImg, ImageUrlUtils.getImageUrl(data.coverUrl, ViewUtils.dp2pxInt(130), ViewUtils.dp2pxInt(130)))
    } else {
        this.coverImg.setVisibility(8)
    }
    // Only the first tag is used; a null or empty list clears the title's end drawable.
    val firstTagDrawable = data.tagDrawables?.getOrNull(0)
    if (firstTagDrawable != null) {
        this.title.setCompoundDrawables(null, null, firstTagDrawable, null)
    } else {
        this.title.setCompoundDrawables(null, null, null, null)
    }
}
