/*
 * Keeps the button's content visually centered in a fixed target width. Whatever width is left
 * after the text, the compound drawables, their paddings and the two fixed paddings is split
 * evenly into left and right padding. The split is recomputed at construction, on text changes,
 * when compound drawables are set and when either fixed padding is assigned.
 */
package com.netease.cloudmusic.ui.button

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.ViewUtils

class FixDisplayCustomLoadingButton(context: Context,
                                    attrs: AttributeSet)
    : CustomLoadingButton(context, attrs) {
    var leftFixPadding: Int = 0
        set(value) {
            field = value
            updateFit()
        }
    var rightFixPadding: Int = 0
        set(value) {
            field = value
            updateFit()
        }
    var fitWidth: Float = DEFAULT_WIDTH

    init {
        fitPadding()
    }

    companion object {
        const val DEFAULT_WIDTH = 96f
    }

    /*为了与UI保持一直，需要调整文本两侧间距，目标96dp*/
    private fun fitPadding(){
        // Example: at density 2 the 96dp target is 192px. With 80px of text, no drawables and zero
        // fixed paddings, 112px remain and each side gets 56px. If the content is wider than the
        // target, the half is negative and reduces the fixed padding. toInt drops an odd leftover
        // pixel.
        val fitWidthF = DisplayUtils.dpToPx(fitWidth) - paint.measureText(text.toString()) -
                (compoundDrawables[0]?.intrinsicWidth?: 0) -
                (compoundDrawables[2]?.intrinsicWidth?: 0) -
                leftFixPadding - rightFixPadding -
                (if (compoundDrawables[0] != null) compoundDrawablePadding else 0) -
                (if (compoundDrawables[2] != null) compoundDrawablePadding else 0)
        val fitWidthI = (fitWidthF / 2).toInt()
        ViewUtils.setPaddingLeft(this, leftFixPadding + fitWidthI)
        ViewUtils.setPaddingRight(this, fitWidthI + rightFixPadding)
    }

    private fun updateFit() {
        fitPadding()
        invalidate()
    }

    override fun invalidateDrawable(drawable: Drawable) {
        invalidate()
    }

    override fun onTextChanged(
        text: CharSequence?,
        start: Int,
        lengthBefore: Int,
        lengthAfter: Int
    ) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
        fitPadding()
    }

    override fun superSetCompoundDrawablesWithIntrinsicBounds(
        left: Drawable?,
        top: Drawable?,
        right: Drawable?,
        bottom: Drawable?
    ) {
        super.superSetCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
        fitPadding()
    }
}
