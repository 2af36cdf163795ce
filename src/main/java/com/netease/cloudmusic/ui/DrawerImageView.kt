package com.netease.cloudmusic.ui

import android.content.Context
import android.util.AttributeSet

/**
 * Image view that the draw helpers (labels, play counts) paint over; subclasses react to its
 * visibility changes.
 */
open class DrawerImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NeteaseMusicSimpleDraweeView(context, attrs, defStyleAttr)
