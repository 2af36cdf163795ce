/*
 * Wraps a gradient shader update for a text view in a Runnable so it can run later. A null style
 * passes a null orientation.
 */
package com.netease.cloudmusic.app.dialog

import android.widget.TextView
import com.netease.cloudmusic.tv.activity.mainHelper.DialogColorStyle

internal class TextViewOrientationRunnable(private val textView: TextView?, private val colors: IntArray?, private val style: DialogColorStyle?) : Runnable {
    override fun run() {
        TvDialogHelper.applyGradientShader(textView, colors, style?.orientation)
    }
}
