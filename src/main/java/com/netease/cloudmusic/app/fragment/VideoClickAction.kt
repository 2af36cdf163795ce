/*
 * Opens the video player for a clicked video card by routing a videoplayer URI request that
 * carries the card's string id and fixed type and recommendation extras.
 */
package com.netease.cloudmusic.app.fragment

import android.view.View
import com.netease.cloudmusic.ui.tv.databinding.LayoutInfoItemBinding as DetailHeaderBinding
import com.netease.cloudmusic.router.KRouter
import com.netease.cloudmusic.router.RouterUris
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.sankuai.waimai.router.core.UriRequest

internal object VideoClickAction : (View, CardData, DetailHeaderBinding) -> Unit {
    override fun invoke(view: View, data: CardData, binding: DetailHeaderBinding) {
        val intent = UriRequest(view.context, RouterUris.buildUri(listOf("videoplayer")))
        intent.putExtra("VIDEO_ID", data.stringId)
        intent.putExtra("VIDEO_TYPE", 3)
        // Recommendations are switched off for videos opened from this card.
        intent.putExtra("NEED_RECOMMEND", false)
        KRouter.route(intent)
    }
}
