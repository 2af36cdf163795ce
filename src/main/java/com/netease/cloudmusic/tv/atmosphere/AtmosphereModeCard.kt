/*
 * A focusable text card that scales to 1.06 and turns fully opaque while focused, then returns to
 * normal size at 0.6 alpha when it loses focus. The owner receives focus changes through
 * onFocusChanged and can intercept key events through executeKeyEvent.
 */
package com.netease.cloudmusic.tv.atmosphere

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.TextView
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.ResourceHelper as AppResources
import com.netease.cloudmusic.utils.DimenUtils
import kotlin.jvm.JvmOverloads

/**
 * 氛围模式卡片，如推荐、乐曲列表
 */
class AtmosphereModeCard @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0) : TextView(context, attributeSet, defStyle) {
    var executeKeyEvent: ((KeyEvent) -> Boolean)? = null
    var onFocusChanged: ((Boolean) -> Unit)? = null

    init {
        isFocusable = true
        setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                animate().scaleY(1.06f).scaleX(1.06f).start()
                alpha = 1.0f
            } else {
                animate().scaleY(1.0f).scaleX(1.0f).start()
                alpha = 0.6f
            }
            onFocusChanged?.invoke(hasFocus)
        }

        background = AppResources.getDrawable(R.drawable.kf)

        // The card starts dimmed to match the unfocused state, because the focus listener only
        // runs when focus actually changes.
        alpha = 0.6f
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The event is consumed only when the callback returns true. A null callback or a false
        // result falls through to normal TextView dispatch.
        return executeKeyEvent?.invoke(event) == true || super.dispatchKeyEvent(event)
    }

    fun applyIcon() {
        val icon = AppResources.getDrawable(R.drawable.dv)
        // The icon is sized 19dp square, and setCompoundDrawables needs explicit bounds before it
        // can draw.
        icon?.setBounds(0, 0, DimenUtils.dpToPx(19), DimenUtils.dpToPx(19))
        setCompoundDrawables(null, null, icon, null)
    }
}
