package com.netease.cloudmusic.app.dialog

import android.view.View

/**
 * Dialog图片配置
 * @param imageWidth 图片宽度
 * @param imageHeight 图片高度
 * @param imageUrl 图片地址
 * @param imageView 图片View
 * @param imageStyle imageView的样式
 * @param dialogBgUrl 对话框背景图片地址
 * @param dialogBgSize 对话框背景图片大小
 * @param imageHeightPercent 图片高度比例
 */
data class DialogImage(
    val imageWidth: Int? = null,
    val imageHeight: Int? = null,
    val imageUrl: String? = null,
    val imageView: View? = null,
    val imageStyle: Int = 0,
    val dialogBgUrl: String? = null,
    val dialogBgSize: Pair<Int, Int>? = null,
    val imageHeightPercent: Float? = null
) {
    /**
     * Empty companion lets extension functions be declared as DialogImage.Companion members, e.g.
     * factory helpers.
     */
    companion object
}
