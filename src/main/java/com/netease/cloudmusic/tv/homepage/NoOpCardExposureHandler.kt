/*
 * A card handler that ignores its view, data and container binding; because it is private, it is
 * visible only inside this file.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.binding2.TvContainerBinding
import com.netease.cloudmusic.tv.presenter.bean.CardData

/**
 * 空实现：卡片曝光处理
 */
private object NoOpCardExposureHandler : (View, CardData, TvContainerBinding) -> Unit {
    override fun invoke(p1: View, p2: CardData, p3: TvContainerBinding) {}
}
