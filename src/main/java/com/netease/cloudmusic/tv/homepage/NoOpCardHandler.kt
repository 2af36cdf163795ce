/*
 * Provides a handler with the four-argument view, card, binding and flag shape that does nothing
 * with any of them.
 */
package com.netease.cloudmusic.tv.homepage

import android.view.View
import com.netease.cloudmusic.binding2.ContentCardBinding
import com.netease.cloudmusic.tv.presenter.bean.CardData

/**
 * No-op card handler.
 */
object NoOpCardHandler {
    
    fun handleNoOp(view: View, data: CardData, binding: ContentCardBinding, showOrHide: Boolean) {
        // Intentionally empty
    }
}
