/*
 * Listener contract for applying or resetting a main color, plus a value type that pairs a color
 * int with a ColorMode. Its equals and hashCode use both fields, so equal pairs compare and hash
 * alike.
 */
package com.netease.cloudmusic.tv.widgets

interface MainColorListener {
    fun changeMainColor(colorData: ControllerColorData)
    fun resetMainColor()

    class ControllerColorData(val color: Int, val mode: ColorMode) {
        override fun equals(other: Any?): Boolean {
            return if (this === other) true else {
                other is ControllerColorData && this.color == other.color && this.mode == other.mode
            }
        }

        override fun hashCode(): Int = 31 * this.color + this.mode.hashCode()

        override fun toString(): String = "ControllerColorData(" + "color=" + this.color + ", mode=" + this.mode + ')'
    }

    enum class ColorMode {
        PALETTE_MODE,
        DEFAULT_MODE
    }
}
