package com.netease.cloudmusic.tv.widgets

import android.content.Context
import android.util.AttributeSet
import com.netease.cloudmusic.ui.RoundedFrameLayout

/**
 * 圆角 FrameLayout, the name the TV layouts and bindings use for [RoundedFrameLayout].
 */
open class TVRoundedFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RoundedFrameLayout(context, attrs)
