/*
 * Opens a grid card's targetUrl through UrlRedirector, using the clicked view's context; the
 * binding argument is not read.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.tvui.databinding.TvUiUniCardBannerBinding
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector

object GridUrlClickHandler {
    fun openTargetUrl(view: View, data: CardData, binding: TvUiUniCardBannerBinding) {
        UrlRedirector.openUrl(view.context, data.targetUrl)
    }
}
