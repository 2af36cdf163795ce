/*
 * Opens a circular resource card's targetUrl through UrlRedirector, using the clicked view's
 * context; the binding parameter is not read.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.binding2.TvUiUniCircleCardWithTitleBinding
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector

object ResourceUrlClickHandler {
    fun openTargetUrl(view: View, data: CardData, binding: TvUiUniCircleCardWithTitleBinding) {
        UrlRedirector.openUrl(view.context, data.targetUrl)
    }
}
