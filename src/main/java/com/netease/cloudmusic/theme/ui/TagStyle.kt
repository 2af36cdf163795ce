/*
 * Defines the four values a ThemedTagView queries when it applies a style. Each method receives
 * the view, which may be null, and implementations use it to detect edit mode. The companion holds
 * shared instances, which @JvmField exposes to Java as static fields.
 */
package com.netease.cloudmusic.theme.ui

interface TagStyle {
    fun getTextColor(view: ThemedTagView?): Int

    fun getStrokeColor(view: ThemedTagView?): Int

    fun getSolidColor(view: ThemedTagView?): Int

    fun getStrokeSize(view: ThemedTagView?): Float

    companion object {
        @JvmField
        val DEFAULT: DefaultTagStyle = DefaultTagStyle()

        /**
         * 描边标签
         */
        @JvmField
        val OUTLINE: OutlineTagStyle = OutlineTagStyle()

        /**
         * 纯色标签
         */
        @JvmField
        val SOLID: SolidTagStyle = SolidTagStyle()

        @JvmField
        val SHADOW: ShadowTagStyle = ShadowTagStyle()

        /**
         * 透明的轻标签
         */
        @JvmField
        val LIGHT: LightTagStyle = LightTagStyle()
        /**
         * 半透明的黑色标签
         */
        @JvmField
        val DIM: DimTagStyle = DimTagStyle()

        @JvmField
        val GHOST: DefaultThemeColors = DefaultThemeColors()
    }
}
