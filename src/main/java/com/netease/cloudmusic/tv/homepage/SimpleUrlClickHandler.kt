/*
 * Opens a titled card's targetUrl through UrlRedirector, using the clicked view's context; the
 * binding parameter is not read.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.binding2.ExpendCardBinding
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector

object SimpleUrlClickHandler {
    fun openTargetUrl(view: View, data: CardData, binding: ExpendCardBinding) {
        UrlRedirector.openUrl(view.context, data.targetUrl)
    }
}
