/*
 * Gives a view a 3 dp elevation shadow when the skin mode is 2, and none otherwise.
 */
package com.netease.cloudmusic.ui

import android.view.View

import com.netease.cloudmusic.utils.AppSettings
import com.netease.cloudmusic.utils.DensityUtils

/**
 * 根据皮肤当前状态设置不同的阴影样式 ， View的小阴影
 */
fun View.skinDailyShadow() {
    elevation = if (AppSettings.currentSkinMode() == 2) DensityUtils.dpToPx(3f) else 0f
}
