/*
 * Gives link spans a shared look: an underline flag, a link colour, and a light gray background
 * while pressed.
 */
package com.netease.cloudmusic.ui.span

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import androidx.annotation.ColorInt
import com.netease.cloudmusic.common.ApplicationWrapper
import com.netease.cloudmusic.commonui.ColorResources
import com.netease.cloudmusic.ui.textview.TextViewClickableSpan

abstract class CommonClickableSpan : ClickableSpan() ,TextViewClickableSpan{
    @ColorInt
    open var linkColor:Int=0

    open var underline=false

    open var mClicked = false

    override fun setClicked(clicked: Boolean) {
        mClicked = clicked
    }
    override fun updateDrawState(ds: TextPaint) {
        ds.isUnderlineText = underline
        // A linkColor of 0 counts as unset and falls back to the default link colour resource.
        // Because of this, fully transparent black cannot be chosen.
        ds.setColor(
            if (linkColor != 0) linkColor
            else ApplicationWrapper.getInstance().resources.getColor(ColorResources.defaultLinkColor)
        )
        // The pressed state only changes the background. The click handling itself is left to
        // subclasses.
        ds.bgColor =if (mClicked) {
            Color.LTGRAY
        } else {
            Color.TRANSPARENT
        }
    }
}
