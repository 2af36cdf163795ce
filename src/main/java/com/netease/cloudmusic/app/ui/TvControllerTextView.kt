/*
 * Text view whose color follows a main color pushed through MainColorListener: palette-mode colors
 * are lightened, default-mode colors are used as given, and resetMainColor returns to white. Each
 * color is applied through ColorUtils2.applyAlpha with textMainAlpha, so changing textMainAlpha
 * recolors the text right away using the last main color.
 */
package com.netease.cloudmusic.app.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.ColorUtils
import com.netease.cloudmusic.tv.widgets.MainColorListener
import com.netease.cloudmusic.utils.ColorUtils2

class TvControllerTextView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attributeSet, defStyleAttr), MainColorListener {

    private val defaultColor = Color.WHITE
    private var currentColor: Int = defaultColor
    private val defaultAlpha = 0.4f

    var textMainAlpha : Float = defaultAlpha
        set(value) {
            field = value
            // Reapplies immediately with the stored main color, so a new alpha takes effect
            // without waiting for a color event.
            setTextColor(ColorUtils2.applyAlpha(currentColor, textMainAlpha))
        }

    /**
     * 柔化颜色
     */
    private fun lightenColor(color: Int): Int {
        // 将颜色转换为 HSL，并提升亮度
        val hsl = FloatArray(3)
        ColorUtils.RGBToHSL(Color.red(color), Color.green(color), Color.blue(color), hsl)

        // 将亮度固定为 0.95
        hsl[2] = 0.95f

        // Hue and saturation are kept while lightness is forced up, and the input's alpha is
        // dropped. Example: pure red, HSL (0, 1, 0.5), becomes about (255, 230, 230).
        return ColorUtils.HSLToColor(hsl)
    }

    override fun changeMainColor(colorData: MainColorListener.ControllerColorData) {
        currentColor = when (colorData.mode) {
            MainColorListener.ColorMode.PALETTE_MODE -> {
                // 使用柔化后的颜色
                lightenColor(colorData.color)
            }
            MainColorListener.ColorMode.DEFAULT_MODE -> {
                // 默认模式下直接使用原色
                colorData.color
            }
        }
        setTextColor(ColorUtils2.applyAlpha(currentColor, textMainAlpha))
    }

    override fun resetMainColor() {
        currentColor = defaultColor
        setTextColor(ColorUtils2.applyAlpha(currentColor, textMainAlpha))
    }
}
