package com.netease.cloudmusic.app

import android.view.View
import com.netease.cloudmusic.binding2.ExpendBackgroundDetailBinding
import com.netease.cloudmusic.tv.presenter.bean.CardData
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector

/**
 * Click of a recommended card in the list square: opens the card's target address.
 */
object CardInfoProvider : (View, CardData, ExpendBackgroundDetailBinding) -> Unit {
    override fun invoke(view: View, data: CardData, binding: ExpendBackgroundDetailBinding) {
        UrlRedirector.openUrl(view.context, data.targetUrl)
    }
}

/**
 * Focus change of a recommended card in the list square: the presenter's own focus effect is
 * all these cards show.
 */
object CardLayoutProvider : (View, CardData, ExpendBackgroundDetailBinding, Boolean) -> Unit {
    override fun invoke(view: View, data: CardData, binding: ExpendBackgroundDetailBinding, hasFocus: Boolean) {
    }
}
