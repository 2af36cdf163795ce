package com.netease.cloudmusic.tv.widgets.buttons

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * 菜单项数据
 */
data class MusicMenuItemData(
    /** 图标资源 ID（可选） */
    @DrawableRes val icon: Int?,
    /** 按钮文案 */
    val text: String? = null,
    /** 颜色（可选） */
    @ColorInt val color: Int? = null,
    /** 背景 drawable（可选） */
    @DrawableRes val bg: Int? = null,
    /** 文字背景 drawable(可选) */
    @DrawableRes val textBg: Int? = null,
    /** 是否不显示按钮背景 */
    val notShowBtnBg: Boolean = false,
    /** Icon edge in px; null keeps the 24dp/16dp default. */
    val iconSize: Float? = null,
    val toast: Boolean = false,
)
