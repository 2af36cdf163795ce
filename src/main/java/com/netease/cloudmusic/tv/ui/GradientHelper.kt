/*
 * Paints a TextView's text with a multi-color linear gradient sized to the view. The gradient
 * needs the laid-out width and height, so it waits for the next global layout. It then removes its
 * listener so it runs only once, sets the paint shader and redraws.
 */
package com.netease.cloudmusic.tv.ui

import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.ViewTreeObserver
import android.widget.TextView

fun TextView.setMultiColorGradient(colors: IntArray, positions: FloatArray? = null) {
    val textView = this
    val vto = textView.viewTreeObserver
    vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
            val width = textView.width.toFloat()
            val height = textView.height.toFloat()
            // The gradient runs from bottom-left to top-right.
            val shader = LinearGradient(
                0f, height, width, 0f,
                colors,
                positions, // 多色位置（如 [0f, 0.5f, 1f]）
                Shader.TileMode.CLAMP
            )
            textView.paint.shader = shader
            textView.invalidate()
        }
    })
}
