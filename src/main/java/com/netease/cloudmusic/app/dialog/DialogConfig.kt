package com.netease.cloudmusic.app.dialog

/**
 * Dialog的配置
 * @param title 标题
 * @param subTitle 副标题
 * @param image 图片
 * @param leftBtn 左按钮
 * @param rightBtn 右按钮
 * @param width 宽度
 * @param widthPx px宽度
 * @param showDefaultBg 是否显示默认背景
 * @param onShow 显示时回调
 * @param onDismiss 消失时回调
 */
data class DialogConfig(
    val title: String? = null,
    val subTitle: String? = null,
    val titleColor: Int? = null,
    val subTitleColor: Int? = null,
    val image: DialogImage? = null,
    val leftBtn: BtnAction? = null,
    val rightBtn: BtnAction? = null,
    val width: Float? = null,
    val widthPx: Int? = null,
    val showDefaultBg: Boolean = true,
    val onShow: (() -> Unit)? = null,
    val onDismiss: (() -> Unit)? = null
)
