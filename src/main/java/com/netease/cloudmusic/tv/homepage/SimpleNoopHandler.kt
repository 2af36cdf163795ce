/*
 * Holds an empty focus-change callback for titled cards, so focus events on them have no effect.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.binding2.ExpendCardBinding
import com.netease.cloudmusic.tv.presenter.bean.CardData

object SimpleNoopHandler {
    fun ignoreClick(
        view: View,
        data: CardData,
        binding: ExpendCardBinding,
        hasFocus: Boolean
    ) {
    }
}
