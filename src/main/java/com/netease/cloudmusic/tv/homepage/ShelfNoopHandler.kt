package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.binding2.ExpendBackgroundGridBinding
import com.netease.cloudmusic.tv.presenter.bean.CardData

object ShelfNoopHandler {
    /**
     * Focus-change callback for ExpendBackgroundGridBinding cells. Its body is empty, so every
     * event is dropped.
     */
    fun ignoreClick(
        view: View,
        data: CardData,
        binding: ExpendBackgroundGridBinding,
        hasFocus: Boolean,
    ) {}
}
