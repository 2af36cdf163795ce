package com.netease.cloudmusic.ui.skin

import android.content.Context
import android.util.AttributeSet
import com.netease.cloudmusic.ui.skinDailyShadow
import k.a.m.i_2

/**
 * An i_2 button whose applySkin runs the base skinning and then skinDailyShadow; init calls it
 * once, so the shadow is also set at construction.
 */
class SkinShadowButton(context: Context, attrs: AttributeSet?) : i_2(context, attrs) {
    init {
        applySkin()
    }

    override fun applySkin() {
        super.applySkin()
        skinDailyShadow(this)
    }
}
