/*
 * Bends a Material shape edge into a quadratic arc whose height scales with the interpolation,
 * bowing either inward or outward.
 */
package com.netease.cloudmusic.ui.shape

import androidx.annotation.Px
import com.google.android.material.shape.EdgeTreatment
import com.google.android.material.shape.ShapePath

class ArcEdgeTreatment @JvmOverloads constructor(@Px var height: Float = 0f, var inside: Boolean = false) : EdgeTreatment() {

    override fun getEdgePath(
        length: Float, center: Float, interpolation: Float, shapePath: ShapePath
    ) {
        val realHeight = height * interpolation
        if (inside){
            // The control point sits at twice the height, so the curve peaks at exactly realHeight
            // at the centre: 0.25·0 + 0.5·2h + 0.25·0 = h.
            shapePath.quadToPoint(center, realHeight * 2, length, 0f)
        }else{
            // At zero height, the outward case falls back to the default straight edge.
            if (realHeight == 0f) {
                super.getEdgePath(length, center, interpolation, shapePath)
                return
            } else {
                // The ends drop to realHeight and the control point sits at −realHeight, so the
                // arc's midpoint lands back on y = 0. For example, h = 10 gives 0.25·10 +
                // 0.5·(−10) + 0.25·10 = 0.
                shapePath.lineTo(0f, realHeight)
                shapePath.quadToPoint(center, -realHeight, length, realHeight)
            }
        }
    }
}
