package com.netease.cloudmusic.ui.shape

import androidx.annotation.Px
import d.f.a.a.b0.f_2
import d.f.a.a.b0.m

/**
 * The arc height scales with interpolation, so the arc grows from flat to full height as
 * interpolation goes from 0 to 1.
 */
class ArcEdgeTreatment @JvmOverloads constructor(@Px var height: Float = 0f, var inside: Boolean = false) : f_2() {

    override fun getEdgePath(
        length: Float, center: Float, interpolation: Float, shapePath: m
    ) {
        val realHeight = height * interpolation
        if (inside){
            shapePath.n(center, realHeight * 2, length, 0f)
        }else{
            // A zero height, or interpolation of 0, hands the edge to the base treatment.
            if (realHeight == 0f) {
                super.getEdgePath(length, center, interpolation, shapePath)
                return
            } else {
                shapePath.m(0f, realHeight)
                shapePath.n(center, -realHeight, length, realHeight)
            }
        }
    }
}
