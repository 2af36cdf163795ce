/*
 * Holds an empty focus-change callback for circular resource cards, so both the focus flag and the
 * card are ignored.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.binding2.TvUiUniCircleCardWithTitleBinding
import com.netease.cloudmusic.tv.presenter.bean.CardData

object ResourceNoopHandler {
    fun ignoreClick(
        view: View,
        data: CardData,
        binding: TvUiUniCircleCardWithTitleBinding,
        haveFocus: Boolean
    ) {
    }
}
