/*
 * Builds a MaterialDialog and sets its window width as soon as it is built. A width passed to the
 * builder's setWidth wins; otherwise the screen width is multiplied by the builder's widthRatio.
 * Copying the current window attributes first keeps every setting except the width.
 */
package com.netease.cloudmusic.app.dialog

import android.content.Context
import android.view.WindowManager
import com.netease.cloudmusic.utils.DisplayUtils
import com.afollestad.materialdialogs.MaterialDialog

class FullWidthDialog(builder: FullWidthDialogBuilder, width: Int?) : MaterialDialog(builder) {
    init {
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(window?.attributes)
        // Example: on a 1920 px wide screen, a widthRatio of 0.5 gives 960 px, and the default
        // ratio of 1 gives the full 1920 px.
        if (width != null) lp.width = width else lp.width =
            (DisplayUtils.getScreenWidthWithContext(context) * builder.widthRatio).toInt()
        window?.attributes = lp
    }

    class FullWidthDialogBuilder(context: Context) : MaterialDialog.Builder(context) {
        private var width: Int? = null
        override fun build() = FullWidthDialog(this, width)

        var widthRatio: Float = 1f

        fun setWidth(width: Int) {
            this.width = width
        }
    }
}
