/*
 * Serializable value holding a video background's id, ARGB colour, mode and file path, with the
 * mode codes kept as companion constants.
 */
package com.netease.nmvideocreator.aveditor.service.video.meta

import java.io.Serializable

/**
 * backgroundMode has no default value, so every constructor call must pass it.
 */
data class VideoBgInfo(
    /**
     * 背景id
     */
    var backgroundId: String = "",

    /**
     * 背景颜色 argb
     */
    var backgroundColor: IntArray = intArrayOf(0, 0, 0, 0),

    /**
     * 背景模式：纯色，图片，模糊
     */
    var backgroundMode: Int,

    /**
     * 背景路径
     */
    var backgroundPath: String = "",
) : Serializable {

    companion object {
        /**
         * 0 代表纯色
         */
        const val BACKGROUND_MODE_COLOR_SOLID = 0

        /**
         * 1 代表模糊
         */
        const val BACKGROUND_MODE_BLUR = 1

        /**
         * 2 代表图片
         */
        const val BACKGROUND_MODE_IMG = 2
    }
}
