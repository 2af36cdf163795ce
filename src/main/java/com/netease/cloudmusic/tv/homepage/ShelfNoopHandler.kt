package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.uikit.tv.databinding.TvUiUniCardReommendBinding
import com.netease.cloudmusic.tv.presenter.bean.CardData

object ShelfNoopHandler {
    /**
     * Focus-change callback for recommend cards. Its body is empty, so every
     * event is dropped.
     */
    fun ignoreClick(
        view: View,
        data: CardData,
        binding: TvUiUniCardReommendBinding,
        hasFocus: Boolean,
    ) {}
}
