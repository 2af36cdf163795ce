/*
 * Wraps a gradient shader update for a button in a Runnable so it can run later. A null style
 * passes a null orientation.
 */
package com.netease.cloudmusic.app.dialog

import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.tv.activity.mainHelper.DialogColorStyle

internal class ApplyOrientationRunnable(private val button: TVButton?, private val colors: IntArray?, private val style: DialogColorStyle?) : Runnable {
    override fun run() {
        TvDialogHelper.applyGradientShader(button, colors, style?.orientation)
    }
}
