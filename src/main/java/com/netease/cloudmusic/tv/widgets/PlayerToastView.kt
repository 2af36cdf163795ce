/*
 * A focusable toast-like view, 30dp tall and as wide as its content, that shows an icon and a
 * title whose colors follow the player's main color. At creation it uses
 * TvPlayerController.mainColor if one is set, and otherwise the default white styling. After that,
 * changeMainColor and resetMainColor switch between a tinted look and that default. Focus changes
 * are passed to a highlight helper.
 */
package com.netease.cloudmusic.tv.widgets

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.ColorUtils
import com.netease.cloudmusic.iot.databinding.ViewPlayerToastBinding
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.controller.TvPlayerController
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.tv.widgets.focus.FocusEffects.HighlightHelper
import com.netease.cloudmusic.utils.ColorUtils2
import com.netease.cloudmusic.utils.dp2pxFloat
import com.netease.cloudmusic.utils.dp2pxInt

open class PlayerToastView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs), MainColorListener {
    /**
     * Inflating with this view as the parent attaches the layout's views directly to it.
     */
    private val binding = ViewPlayerToastBinding.inflate(LayoutInflater.from(context), this)
    private val highLightHelper = HighlightHelper(5, false, false)
    private val defaultBg: Drawable = DrawableFactory2.createButtonBackground(
        0x1affffff, 15.dp2pxFloat(), 1.dp2pxInt(),
        0xffffffff.toInt(), 0x1affffff
    )
    private val textDefaultColor = 0xcdffffff.toInt()

    init {
        TvPlayerController.mainColor
            ?.let {
                changeMainColor(it)
            }
            ?: run {
                resetMainColor()
            }
        isFocusable = true
        // Sets default layout params: width wraps the content and height is fixed at 30dp.
        layoutParams= LayoutParams(LayoutParams.WRAP_CONTENT, 30.dp2pxInt())
    }

    private fun paletteMainColor(mainColor: Int): Int {
        val hslParams = FloatArray(3)
        ColorUtils.RGBToHSL(Color.red(mainColor), Color.green(mainColor), Color.blue(mainColor), hslParams)
        // Keeps hue and saturation but forces lightness to 0.9, which gives a pale tint; pure red
        // (255,0,0) has lightness 0.5 and becomes (255,204,204).
        hslParams[2] = 0.9f
        return ColorUtils.HSLToColor(hslParams)
    }

    override fun changeMainColor(colorData: MainColorListener.ControllerColorData) {
        val logMessage = "changeMainColor, $colorData"
        val textColor = when (colorData.mode) {
            MainColorListener.ColorMode.DEFAULT_MODE -> {
                // The default text color's alpha is 0xcd, or 205, so opacity is about 0.80 and the
                // tinted text keeps the default's translucency.
                val opacity = Color.alpha(textDefaultColor) / 255f
                ColorUtils2.withAlpha(colorData.color, opacity)
            }

            MainColorListener.ColorMode.PALETTE_MODE -> {
                val opacity = Color.alpha(textDefaultColor) / 255f
                ColorUtils2.withAlpha(paletteMainColor(colorData.color), opacity)
            }
        }
        // A new background is built on each call, and its last color is the text color at 10%
        // alpha rather than the fixed value used by the default.
        background = DrawableFactory2.createButtonBackground(
            0x1affffff, 15.dp2pxFloat(), 1.dp2pxInt(),
            0xffffffff.toInt(), ColorUtils2.withAlpha(textColor, 0.1f)
        )

        binding.hintToastTitle.setTextColor(textColor)
        binding.icon.setImageDrawable(DrawableFactory2.tintDrawable(ResourceHelper.getDrawable(R.drawable.q_), textColor))
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        highLightHelper.onFocusChanged(this, gainFocus)
    }

    override fun resetMainColor() {
        // Restores the single background instance that was created with the view.
        background = defaultBg
        binding.hintToastTitle.setTextColor(textDefaultColor)
        binding.icon.setImageDrawable(DrawableFactory2.tintDrawable(ResourceHelper.getDrawable(R.drawable.q_), textDefaultColor))
    }

    fun setTitle(title: String) {
        binding.hintToastTitle.text = title
    }
}
