/*
 * A click handler that hands the card's targetUrl to UrlRedirector, together with the context of
 * the view that was clicked.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector

/**
 * Card 点击跳转：跳转到卡片的 targetUrl 页面。
 */
object CardUrlClickListener : (View, CardData) -> Unit {
    override fun invoke(p1: View, p2: CardData) {
        UrlRedirector.openUrl(p1.context, p2.targetUrl)
    }
}
