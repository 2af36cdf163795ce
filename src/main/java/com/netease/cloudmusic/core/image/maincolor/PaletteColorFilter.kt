/*
 * Filters palette colours by HSL, where index 1 is saturation and index 2 is lightness. It rejects
 * near-black colours below 0.1 lightness, and pale colours that are both under 0.3 saturation and
 * over 0.85 lightness.
 */
package com.netease.cloudmusic.core.image.maincolor

import androidx.palette.graphics.Palette

class PaletteColorFilter : Palette.Filter {
    override fun isAllowed(color: Int, hsl: FloatArray): Boolean {
        return !isTooLightAndDesaturated(hsl) && !isTooDark(hsl)
    }

    // Near-black colours.
    private fun isTooDark(hsl: FloatArray): Boolean {
        return hsl[2] < 0.1

    }

    // Pale colours: low saturation and high lightness.
    private fun isTooLightAndDesaturated(hsl: FloatArray): Boolean {
        return hsl[1] < 0.3 && hsl[2] > 0.85
    }
}
