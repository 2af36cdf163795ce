/*
 * Draws a rounded-rectangle button whose fill, border, text colour and icon tint follow its state,
 * with precedence disabled, focused, hovered, normal. The init block reads styled attributes,
 * resizes the compound icons and installs a GradientDrawable. State changes, hover enter or exit
 * and main-colour changes then funnel into updateBackground, which recolours the drawable and
 * calls updateTextColor to colour the text and tint the icons. applyConfig runs only the refreshes
 * its changed fields need. changeMainColor fills nullable overrides for the base background, text
 * and border colours, and resetMainColor clears them; per-state colours are left alone.
 */
package com.netease.cloudmusic.tv.widgets.button

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.widget.TextViewCompat
import com.netease.cloudmusic.focus.constants.FocusAttrs
import com.netease.cloudmusic.focus.constants.FocusLayoutDefaults
import com.netease.cloudmusic.focus.constants.StyleIds
import com.netease.cloudmusic.tv.ui.ColorPalette
import com.netease.cloudmusic.tv.widgets.MainColorListener

/**
 * 通用按钮，支持左右图标、描边与可配置的状态颜色
 */
class TvCommonButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = StyleIds.styleId,
    defStyleRes: Int = FocusLayoutDefaults.defaultStyleRes
) : AppCompatTextView(context, attrs, defStyleAttr), MainColorListener {

    private var cornerRadius: Float = 0f
    private var bgColorDefault: Int = 0
    /**
     * When non-null this wins over bgColorDefault through bgColor. applyConfig writes only the
     * default, so a new normal background colour stays hidden while an override is set.
     */
    private var bgColorOverride: Int? = null
    private var focusedBgColor: Int = 0
    private var disabledBgColor: Int = 0
    private var hoveredBgColor: Int = 0
    private var baseTextColor: Int = Color.WHITE
    private var textColorOverride: Int? = null
    private var focusedTextColor: Int = Color.BLACK
    private var disabledTextColor: Int = Color.GRAY
    private var hoveredTextColor: Int = Color.WHITE
    private var iconTintEnabled: Boolean = true
    private var textTintEnabled: Boolean = true
    /**
     * A value of -1, or any value of 0 or less, means unset. applyIconSize takes the width from
     * iconWidth, then iconSize, then the drawable's intrinsic width, and the height the same way.
     */
    private var iconSize: Int = -1
    private var iconWidth: Int = -1
    private var iconHeight: Int = -1

    private var borderWidth: Int = 0
    private var borderColorDefault: Int = 0
    private var borderColorOverride: Int? = null
    private var focusedBorderColor: Int = 0
    private var disabledBorderColor: Int = 0
    /**
     * This is initialised from focusedBorderColor while that is still 0, so it stays 0 unless the
     * hover attribute or a config supplies a colour. updateBackground then falls back to
     * focusedBorderColor for the hovered stroke.
     */
    private var hoveredBorderColor: Int = focusedBorderColor

    /**
     * Null until initBackground runs, so updateBackground returns early for any state change that
     * arrives before then.
     */
    private var backgroundDrawable: GradientDrawable? = null

    /**
     * The same override-first pattern backs borderColor and normalTextColor below.
     */
    private val bgColor: Int
        get() = bgColorOverride ?: bgColorDefault

    private val borderColor: Int
        get() = borderColorOverride ?: borderColorDefault

    private val normalTextColor: Int
        get() = textColorOverride ?: baseTextColor
    private var compoundDrawablesApplied: Boolean = false

    /**
     * The order of reads matters because several defaults come from values read just before. The
     * focused background defaults to the normal one and hovered colours default to the focused
     * ones, so moving a line changes those fallbacks.
     */
    init {
        val ta =
            context.obtainStyledAttributes(attrs, FocusAttrs.TvCommonButtonView, defStyleAttr, defStyleRes)
        try {
            cornerRadius = ta.getDimension(
                FocusAttrs.TvCommonButtonView_cornerRadius,
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    8f,
                    resources.displayMetrics
                )
            )
            bgColorDefault = ta.getColor(FocusAttrs.TvCommonButtonView_normalBackgroundColor, Color.TRANSPARENT)
            focusedBgColor = ta.getColor(FocusAttrs.TvCommonButtonView_backgroundColorFocused, bgColor)
            disabledBgColor = ta.getColor(FocusAttrs.TvCommonButtonView_backgroundColorDisabled, Color.GRAY)
            // currentTextColor is the colour the superclass constructor has already applied, so an
            // unset normalTextColor keeps it.
            baseTextColor = ta.getColor(FocusAttrs.TvCommonButtonView_normalTextColor, currentTextColor)
            focusedTextColor = ta.getColor(FocusAttrs.TvCommonButtonView_textColorFocused, normalTextColor)
            disabledTextColor = ta.getColor(FocusAttrs.TvCommonButtonView_textColorDisabled, Color.GRAY)
            hoveredBgColor = ta.getColor(FocusAttrs.TvCommonButtonView_backgroundColorHovered, focusedBgColor)
            hoveredTextColor = ta.getColor(FocusAttrs.TvCommonButtonView_textColorHovered, focusedTextColor)
            iconTintEnabled = ta.getBoolean(FocusAttrs.TvCommonButtonView_iconTintWithText, true)
            textTintEnabled = ta.getBoolean(FocusAttrs.TvCommonButtonView_textTint, true)
            iconSize = ta.getDimensionPixelSize(FocusAttrs.TvCommonButtonView_iconSize, -1)
            iconWidth = ta.getDimensionPixelSize(FocusAttrs.TvCommonButtonView_iconWidth, -1)
            iconHeight = ta.getDimensionPixelSize(FocusAttrs.TvCommonButtonView_iconHeight, -1)
            borderWidth = ta.getDimensionPixelSize(FocusAttrs.TvCommonButtonView_borderWidth, 0)
            borderColorDefault = ta.getColor(FocusAttrs.TvCommonButtonView_borderColor, Color.TRANSPARENT)
            focusedBorderColor = ta.getColor(FocusAttrs.TvCommonButtonView_borderColorFocused, Color.TRANSPARENT)
            disabledBorderColor = ta.getColor(FocusAttrs.TvCommonButtonView_borderColorDisabled, Color.TRANSPARENT)
            if (ta.hasValue(FocusAttrs.TvCommonButtonView_borderColorHover)) {
                hoveredBorderColor = ta.getColor(FocusAttrs.TvCommonButtonView_borderColorHover, Color.TRANSPARENT)
            }
        } finally {
            ta.recycle()
        }
        // Icons are sized before the background is built, because updateBackground ends by tinting
        // the compound drawables and the tint must land on the wrapped drawables installed here.
        applyIconSize()
        initBackground()
    }

    private fun applyIconSize() {
        // With no size configured, the drawables keep the bounds they already have and are not set
        // again.
        if (iconSize <= 0 && iconWidth <= 0 && iconHeight <= 0) {
            return
        }
        val drawables = compoundDrawablesRelative
        // This maps the four relative slots (start, top, end, bottom) in order, and null slots
        // stay null, so the getOrNull calls below put each drawable back in its own position. Each
        // drawable is wrapped and mutated so that resizing and later tinting do not change state
        // shared with other users of the same drawable.
        val resized = drawables.map { drawable ->
            val wrapped = drawable?.let { DrawableCompat.wrap(it).mutate() }
            if (wrapped != null) {
                // Example: iconSize 48, iconWidth -1 and iconHeight 32 give bounds 48 wide and 32
                // high.
                val targetWidth = when {
                    iconWidth > 0 -> iconWidth
                    iconSize > 0 -> iconSize
                    else -> wrapped.intrinsicWidth
                }
                val targetHeight = when {
                    iconHeight > 0 -> iconHeight
                    iconSize > 0 -> iconSize
                    else -> wrapped.intrinsicHeight
                }
                // Drawables without an intrinsic size report -1, so this check leaves their
                // existing bounds alone instead of giving them an empty or negative rect.
                if (targetWidth > 0 && targetHeight > 0) {
                    wrapped.setBounds(0, 0, targetWidth, targetHeight)
                }
            }
            wrapped
        }
        // 图标存在情况摘要（结果未使用）
        "applyIconSize: ${resized.map { it != null }}"
        // The non-intrinsic variant keeps the bounds set above.
        TextViewCompat.setCompoundDrawablesRelative(
            this,
            resized.getOrNull(0),
            resized.getOrNull(1),
            resized.getOrNull(2),
            resized.getOrNull(3)
        )
        compoundDrawablesApplied = true
    }

    /**
     * Keeps hue and saturation but forces lightness to 0.15 and returns an opaque colour; callers
     * put alpha back through withAlpha. Pure red (255,0,0) comes out near (77,0,0).
     */
    private fun darkenColor(color: Int): Int {
        val hsl = FloatArray(3)
        ColorUtils.RGBToHSL(Color.red(color), Color.green(color), Color.blue(color), hsl)
        hsl[2] = 0.15f
        return ColorUtils.HSLToColor(hsl)
    }

    /**
     * Works like darkenColor with lightness 0.9, so pure red becomes about (255,204,204).
     */
    private fun lightenColor(color: Int): Int {
        val hsl = FloatArray(3)
        ColorUtils.RGBToHSL(Color.red(color), Color.green(color), Color.blue(color), hsl)
        hsl[2] = 0.9f
        return ColorUtils.HSLToColor(hsl)
    }

    /**
     * The drawable is stored before updateBackground runs, since updateBackground returns early
     * while the field is null, and only then set as the view background.
     */
    private fun initBackground() {
        val drawable = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = this@TvCommonButtonView.cornerRadius
        }
        backgroundDrawable = drawable
        updateBackground()
        background = drawable
    }

    /**
     * Every call recomputes all colours from the current state, so repeated calls give the same
     * result.
     */
    private fun updateBackground() {
        val drawable = backgroundDrawable ?: return
        drawable.cornerRadius = cornerRadius
        // Disabled wins over focused and focused wins over hovered, so a focused view under the
        // pointer shows the focused colours.
        val fillColor = when {
            !isEnabled -> disabledBgColor
            isFocused -> focusedBgColor
            isHovered -> hoveredBgColor
            else -> bgColor
        }
        drawable.setColor(fillColor)

        // A zero width clears any stroke left from an earlier width.
        if (borderWidth > 0) {
            val strokeColor = when {
                // takeIf treats 0 (transparent black) as unset, so disabled and focused strokes
                // fall back to the current base border colour, including any override.
                !isEnabled -> disabledBorderColor.takeIf { it != 0 } ?: borderColor
                isFocused -> focusedBorderColor.takeIf { it != 0 } ?: borderColor
                // The hovered fallback is the focused border colour, not the base one, and that
                // colour may itself be 0, which gives an invisible stroke.
                isHovered -> hoveredBorderColor.takeIf { it != 0 } ?: focusedBorderColor
                else -> borderColor
            }
            drawable.setStroke(borderWidth, strokeColor)
        } else {
            drawable.setStroke(0, Color.TRANSPARENT)
        }
        // Text colour and icon tint are refreshed on every background update, so one state change
        // recolours both.
        updateTextColor()
        invalidate()
    }

    private fun updateTextColor() {
        val txtColor = when {
            !isEnabled -> disabledTextColor
            isFocused -> focusedTextColor
            isHovered -> hoveredTextColor
            else -> normalTextColor
        }
        setTextColor(txtColor)
        if (iconTintEnabled) {
            tintIcons(txtColor)
        }
    }

    private fun tintIcons(color: Int) {
        // Uses the relative slots when any of them holds a drawable, and otherwise uses the
        // absolute left, top, right and bottom drawables.
        val drawables = compoundDrawablesRelative.takeIf { arr -> arr.any { it != null } }
            ?: compoundDrawables

        // SRC_IN keeps each icon's alpha shape and replaces its colour with the text colour.
        // mutate keeps the filter off other drawables that share the same state.
        drawables.forEach { drawable ->
            drawable?.mutate()?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Removes all four relative compound drawables. The icon size settings remain and apply to
     * icons set later through applyConfig.
     */
    fun clearIcons() {
        TextViewCompat.setCompoundDrawablesRelative(this, null, null, null, null)
    }

    /**
     * 应用配置模型，仅将非空字段逐项覆盖到当前按钮
     */
    fun applyConfig(config: TvCommonButtonConfig) {
        // refreshIcons, refreshBg and refreshText record which redraws the changed fields need, so
        // each redraw runs at most once per call.
        var refreshIcons = false
        // A new iconSize resets width and height to unset, so an iconWidth or iconHeight in the
        // same config overrides one side. For example, iconSize 40 with iconWidth 24 gives bounds
        // 24 by 40.
        config.iconSize?.let {
            iconSize = it
            iconWidth = -1
            iconHeight = -1
            refreshIcons = true
        }
        config.iconWidth?.let {
            iconWidth = it
            refreshIcons = true
        }
        config.iconHeight?.let {
            iconHeight = it
            refreshIcons = true
        }
        // When both sides are given, iconSize no longer affects the result and is cleared.
        if (config.iconWidth != null && config.iconHeight != null) {
            iconSize = -1
        }

        var refreshBg = false
        var refreshText = false

        config.cornerRadius?.let {
            cornerRadius = it
            refreshBg = true
        }
        config.normalBackgroundColor?.let {
            bgColorDefault = it
            refreshBg = true
        }
        config.backgroundColorFocused?.let {
            focusedBgColor = it
            refreshBg = true
        }
        config.backgroundColorDisabled?.let {
            disabledBgColor = it
            refreshBg = true
        }
        config.backgroundColorHovered?.let {
            hoveredBgColor = it
            refreshBg = true
        }

        config.normalTextColor?.let {
            baseTextColor = it
            refreshText = true
        }
        config.textColorFocused?.let {
            focusedTextColor = it
            refreshText = true
        }
        config.textColorDisabled?.let {
            disabledTextColor = it
            refreshText = true
        }
        config.textColorHovered?.let {
            hoveredTextColor = it
            refreshText = true
        }

        // Whether icons follow the text colour only matters in the text pass, which is where
        // tintIcons runs.
        config.iconTintWithText?.let {
            iconTintEnabled = it
            refreshText = true
        }
        // textTint only affects the next changeMainColor call, so no refresh is requested.
        config.textTint?.let {
            textTintEnabled = it
        }

        // The border fields default to 0 rather than null, so a config cannot set a zero width or
        // a zero colour; those values leave the current ones. The float width is truncated, so 2.7
        // becomes 2.
        if (config.borderWidth > 0) {
            borderWidth = config.borderWidth.toInt()
            refreshBg = true
        }
        if (config.borderColor != 0) {
            borderColorDefault = config.borderColor
            refreshBg = true
        }
        if (config.borderColorFocused != 0) {
            focusedBorderColor = config.borderColorFocused
            refreshBg = true
        }
        if (config.borderColorDisabled != 0) {
            disabledBorderColor = config.borderColorDisabled
            refreshBg = true
        }
        config.borderColorHover?.let {
            hoveredBorderColor = it
            refreshBg = true
        }

        // Both start and end are replaced, so giving only one clears the other, and top/bottom are
        // always cleared. The new drawables take their intrinsic bounds and are then resized to the
        // current icon size, if any.
        if (config.leftDrawable != null || config.rightDrawable != null) {
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(
                this,
                config.leftDrawable,
                null,
                config.rightDrawable,
                null
            )
            refreshIcons = true
        }
        // Resized or newly set icons go through the text pass so they receive the current tint.
        if (refreshIcons) {
            applyIconSize()
            refreshText = true
        }
        // updateBackground also calls updateTextColor, so when both flags are set the text pass
        // runs twice.
        if (refreshBg) {
            updateBackground()
        }
        if (refreshText) {
            updateTextColor()
        }
    }

    /**
     * The overrides are cleared first so that normalTextColor, bgColor and borderColor below read
     * the configured base values, not those of a previous theme. Palette mode lightens the colour
     * for text and darkens it for background and border; default mode uses the colour as given.
     * Each result keeps the alpha of the base colour it replaces; for example, a base text colour
     * with alpha 153 passes 0.6.
     */
    override fun changeMainColor(colorData: MainColorListener.ControllerColorData) {
        textColorOverride = null
        bgColorOverride = null
        borderColorOverride = null
        if (textTintEnabled) {
            textColorOverride = when (colorData.mode) {
                MainColorListener.ColorMode.PALETTE_MODE -> ColorPalette.withAlpha(
                    lightenColor(colorData.color),
                    Color.alpha(normalTextColor) / 255f
                )

                MainColorListener.ColorMode.DEFAULT_MODE -> ColorPalette.withAlpha(
                    colorData.color,
                    Color.alpha(normalTextColor) / 255f
                )
            }
        }
        // The background override is set even when textTint is off; only the text follows that
        // flag.
        bgColorOverride = when (colorData.mode) {
            MainColorListener.ColorMode.PALETTE_MODE -> ColorPalette.withAlpha(
                darkenColor(colorData.color),
                Color.alpha(bgColor) / 255f
            )

            MainColorListener.ColorMode.DEFAULT_MODE -> ColorPalette.withAlpha(
                colorData.color,
                Color.alpha(bgColor) / 255f
            )
        }
        // A border gets an override only when a base border colour exists and the stroke has a
        // width, so borderless buttons get none.
        if (borderColor != 0 && borderWidth > 0) {
            val base = when (colorData.mode) {
                MainColorListener.ColorMode.PALETTE_MODE -> darkenColor(colorData.color)
                MainColorListener.ColorMode.DEFAULT_MODE -> colorData.color
            }
            borderColorOverride = ColorPalette.withAlpha(
                base,
                Color.alpha(borderColor) / 255f
            )
        }
        // One updateBackground call repaints fill, stroke, text and icons with the new overrides.
        updateBackground()

    }

    /**
     * Runs when the enabled, focused or other drawable states change, keeping the colours in step
     * with isEnabled and isFocused.
     */
    override fun drawableStateChanged() {
        super.drawableStateChanged()
        updateBackground()
    }

    /**
     * The refresh runs after super so that isHovered already reflects the enter or exit. Hover
     * moves are ignored because they do not change that state.
     */
    override fun onHoverEvent(event: MotionEvent?): Boolean {
        val handled = super.onHoverEvent(event)
        val action = event?.action
        if (action == MotionEvent.ACTION_HOVER_ENTER || action == MotionEvent.ACTION_HOVER_EXIT) {
            updateBackground()
        }
        return handled
    }

    /**
     * Restores the configured base colours. The state colours were never overridden and need no
     * reset.
     */
    override fun resetMainColor() {
        bgColorOverride = null
        textColorOverride = null
        borderColorOverride = null
        updateBackground()

    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
    }

    /**
     * 按钮配置模型，元素设置为 null 则沿用当前值。
     */
    data class TvCommonButtonConfig(
        val iconSize: Int? = null,
        val iconWidth: Int? = null,
        val iconHeight: Int? = null,
        val cornerRadius: Float? = null,
        val normalBackgroundColor: Int? = null,
        val backgroundColorFocused: Int? = null,
        val backgroundColorDisabled: Int? = null,
        val backgroundColorHovered: Int? = null,
        val normalTextColor: Int? = null,
        val textColorFocused: Int? = null,
        val textColorDisabled: Int? = null,
        val textColorHovered: Int? = null,
        val iconTintWithText: Boolean? = null,
        val textTint: Boolean? = null,
        val leftDrawable: Drawable? = null,
        val rightDrawable: Drawable? = null,

        val borderWidth: Float = 0f,
        val borderColor: Int = 0,
        val borderColorFocused: Int = 0,
        val borderColorDisabled: Int = 0,
        val borderColorHover: Int? = null
    )

    companion object {
    }
}
