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
    val text: String?,
    /** 颜色（可选） */
    @ColorInt val color: Int?,
    /** 背景 drawable（可选） */
    @DrawableRes val bg: Int? = null,
    /** 文字背景 drawable(可选) */
    @DrawableRes val textBg: Int? = null,
    /** 是否不显示按钮背景 */
    val notShowBtnBg: Boolean = false,
)
