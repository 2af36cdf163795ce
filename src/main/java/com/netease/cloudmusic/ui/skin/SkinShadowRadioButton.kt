package com.netease.cloudmusic.ui.skin

import android.content.Context
import android.util.AttributeSet
import com.netease.cloudmusic.ui.skinDailyShadow
import k.a.m.f_2

/**
 * An f_2 radio button whose applySkin runs the base skinning and then skinDailyShadow; init calls
 * it once, and attrs may be omitted.
 */
class SkinShadowRadioButton(context: Context, attrs: AttributeSet? = null) : f_2(context, attrs) {
    init {
        applySkin()
    }

    override fun applySkin() {
        super.applySkin()
        skinDailyShadow(this)
    }
}
