/*
 * Opens the clicked card's targetUrl, using the clicked view's context to start the redirect.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector

/**
 * Card 点击处理：跳转到卡片的 targetUrl 页面。
 */
object CardUrlClickHandler : (View, CardData) -> Unit {
    override fun invoke(p1: View, p2: CardData) {
        UrlRedirector.openUrl(p1.context, p2.targetUrl)
    }
}
