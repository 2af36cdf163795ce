/*
 * Holds an empty extra-bind callback for titled cards, leaving the binding unchanged.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.binding2.ExpendCardBinding
import com.netease.cloudmusic.tv.presenter.bean.CardData

object SimpleNoopBindHandler {
    fun ignoreBind(view: View, data: CardData, binding: ExpendCardBinding) {}
}
