package com.netease.cloudmusic.ui.drawable

import android.graphics.drawable.Drawable
import com.netease.cloudmusic.common.ApplicationWrapper

/**
 * A MultiIconDrawable that needs no context from its caller (it uses the application's), built from
 * an array of icons or from the icons themselves; null icons take no space. An icon that loads its
 * content later (a placeholder) calls contentChanged so the row is drawn again.
 */
class CommonMultiIconDrawable(drawables: Array<out Drawable?>) :
    MultiIconDrawable(ApplicationWrapper.getInstance(), *drawables) {

    constructor(first: Drawable?, second: Drawable?) : this(arrayOf(first, second))

    constructor(d1: Drawable?, d2: Drawable?, d3: Drawable?, d4: Drawable?, d5: Drawable?) :
        this(arrayOf(d1, d2, d3, d4, d5))

    fun contentChanged() {
        invalidateSelf()
    }
}
