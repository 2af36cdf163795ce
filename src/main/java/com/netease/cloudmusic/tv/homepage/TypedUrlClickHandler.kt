/*
 * Opens the targetUrl of a "more" card through UrlRedirector, using the clicked view's context;
 * the card binding is not read.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.ui.tv.databinding.TvUiUniCardMoreBinding
import com.netease.cloudmusic.tv.card.MoreCardPresenter
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector

object TypedUrlClickHandler {
    fun openTargetUrl(view: View, data: MoreCardPresenter.MoreCardData, binding: TvUiUniCardMoreBinding) {
        UrlRedirector.openUrl(view.context, data.targetUrl)
    }
}
