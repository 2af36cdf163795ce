/*
 * Tags a grid banner cell: its root gets OuterVerticalGridView.SKIP_TAG and an analytics element
 * built only from the card's own fields.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.app.ui.OuterVerticalGridView
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.tvui.databinding.TvUiUniCardBannerBinding
import com.netease.cloudmusic.tv.presenter.bean.CardData

object GridBindHandler {
    fun bindGridCell(view: View, data: CardData, binding: TvUiUniCardBannerBinding) {
        binding.root.tag = OuterVerticalGridView.SKIP_TAG
        // Unlike the banner binder, the cid comes from data.id and the trace id comes from the
        // card itself rather than from a block.
        ElementBuilder.newBuilder(binding.root)
            .setElementId("cell_tv_home_banner")
            .createParams()
            .setCid(data.id)
            .setCtype(data.resourceType)
            .setPosition(data.biPosition)
            .setTraceId(data.baseTraceId)
            .put("url", data.targetUrl)
            .setCtrp(data.biTransparent)
    }
}
