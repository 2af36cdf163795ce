/*
 * Toolbar icon ImageView that tints a vector drawable to match the active theme. The drawable
 * comes from a styled attribute or from setImageRes. Every refresh goes through onThemeReset,
 * which builds a new drawable from the stored one's constant state and tints it with getIconColor.
 * applySpecial(true) replaces this with a white tint that persists across theme resets until it is
 * cleared. setSpecial only changes the color choice under the red theme.
 */
package com.netease.cloudmusic.theme.ui

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.ImageView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.netease.cloudmusic.ColorPaletteKt.paletteColor25
import com.netease.cloudmusic.ColorPaletteKt.paletteColor5
import com.netease.cloudmusic.resources2.AttributeIds
import com.netease.cloudmusic.theme.core.ThemeHelper
import com.netease.cloudmusic.skin.ThemeManager
import com.netease.cloudmusic.theme.ThemeResetListener

open class CommonBarIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0)
    : ImageView(context, attrs, defStyleAttr), ThemeResetListener {

    /**
     * Acts as a template: each refresh tints a new drawable built from its constant state rather
     * than this instance.
     */
    private var vectorDrawable: VectorDrawableCompat? = null
    private var special = false
    /**
     * While true, onThemeReset reapplies the white tint instead of the theme color.
     */
    private var specialActive = false

    init {
        val typeArray = context.obtainStyledAttributes(attrs, AttributeIds.commonBarIconView, defStyleAttr, 0)
        var imageRes = 0
        try {
            imageRes = typeArray.getResourceId(AttributeIds.commonBarIconViewImage, 0)
        } finally {
            typeArray.recycle()
        }
        if (imageRes > 0L) {
            vectorDrawable = VectorDrawableCompat.create(resources, imageRes, null)
        }
        // Runs after the drawable is loaded, so the view starts out with the theme tint.
        onThemeReset()
    }

    fun getIconColor(): Int {
        val themeManager = ThemeManager.getInstance()
        // The checks run in order and the first matching theme flag wins, while any theme none of
        // them match gets white.
        return if (special && themeManager.isRedTheme) {
            paletteColor5
        } else if (themeManager.isWhiteTheme || themeManager.isCustomLightTheme || themeManager.isCustomColorTheme) {
            paletteColor5
        } else if (themeManager.isNightTheme) {
            themeManager.getIconColorByDefaultColor(paletteColor25)
        } else {
            Color.WHITE
        }
    }

    override fun onThemeReset() {
        if (specialActive) {
            applySpecial(true)
            return
        }
        val drawable = vectorDrawable?.constantState?.newDrawable()
        val tintColor = getIconColor()
        setImageDrawable(ThemeHelper.configDrawableThemeUseTint(drawable, tintColor))
    }

    fun setImageRes(resId: Int) {
        if (resId > 0) {
            vectorDrawable = VectorDrawableCompat.create(resources, resId, null)
            onThemeReset()
        }
    }

    fun setSpecial(special: Boolean) {
        if (this.special != special) {
            this.special = special
            onThemeReset()
        }
    }

    open fun applySpecial(special: Boolean) {
        specialActive = special
        if (special) {
            val mutateDrawable = vectorDrawable?.constantState?.newDrawable()
            setImageDrawable(ThemeHelper.configDrawableThemeUseTint(mutateDrawable, Color.WHITE))
        } else {
            onThemeReset()
        }
    }

}
