/*
 * Builds rounded GradientDrawable backgrounds and StateListDrawable selectors for focus, hover and
 * selection, and tints drawables by state. Every selector lists its focused, hovered or selected
 * entries before an empty state set. A StateListDrawable uses the first entry whose states match,
 * and the empty set matches any state. Tinting takes one of two paths: on API 23 it makes two
 * separately tinted copies and puts them in a selector, and elsewhere it sets a ColorStateList
 * tint on one drawable.
 */
package com.netease.cloudmusic.tv.ui

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils
import androidx.core.graphics.drawable.DrawableCompat
import com.netease.cloudmusic.utils.AppUtils
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.ViewUtils

object DrawableFactory2 {
    /**
     * 从上到下的渐变背景，通常用于蒙层。[topRadius] 为顶部的圆角，底部为零。[colors] 为渐变颜色，从上到下
     */
    fun createTopRoundedGradient(
            topRadius: Float,
            colors: IntArray = intArrayOf(
                    ColorUtils.setAlphaComponent(Color.TRANSPARENT, 38),
                    ColorUtils.setAlphaComponent(Color.TRANSPARENT, 0)
            ),
    ): Drawable {
        // cornerRadii holds x and y pairs for top-left, top-right, bottom-right and bottom-left,
        // so the first four values round only the top. The default colors put alpha 38 of 255 on
        // Color.TRANSPARENT, which is black with zero alpha, so the default is a faint black that
        // fades to none.
        val drawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
        drawable.cornerRadii = floatArrayOf(
                topRadius, topRadius, topRadius, topRadius,
                0F, 0F, 0F, 0F
        )
        return drawable
    }

    /**
     * 从顶部到底部的渐变背景，通常用于蒙层，[radius]为底部的圆角。
     */
    fun createBottomRoundedGradient(radius: Float, colors: IntArray): Drawable {
        val drawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
        // The last four values round bottom-right and bottom-left, and the top corners stay
        // square.
        drawable.cornerRadii = floatArrayOf(
                0F, 0F, 0F, 0F,
                radius, radius, radius, radius
        )
        return drawable
    }

    fun createSolidGradient(radius: Float, color: Int): Drawable {
        // Passing the same color at both stops through createGradient gives a flat fill with all
        // four corners rounded by radius in pixels.
        return createGradient(radius, intArrayOf(color, color))
    }

    fun createPanelBackground(radius: Float): Drawable {
        // radius is in dp and is converted to pixels here, and only the bottom corners are
        // rounded.
        val radii = floatArrayOf(
                0F, 0F, 0F, 0F,
                ViewUtils.dp2pxFloat(radius), ViewUtils.dp2pxFloat(radius),
                ViewUtils.dp2pxFloat(radius), ViewUtils.dp2pxFloat(radius)
        )
        // Below Lollipop this is a selector of two fixed-color shapes. From Lollipop on it is one
        // shape whose ColorStateList gives #ffffff when focused and #393941 otherwise.
        return if (AppUtils.isBelowLollipop()) {
            StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_focused), GradientDrawable().apply {
                    this.cornerRadii = radii
                    setColor(Color.parseColor("#ffffff"))
                })
                addState(intArrayOf(), GradientDrawable().apply {
                    this.cornerRadii = radii
                    setColor(Color.parseColor("#393941"))
                })
            }
        } else {
            GradientDrawable().apply {
                this.cornerRadii = radii
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    color = ColorStateList(
                            arrayOf(
                                    intArrayOf(android.R.attr.state_focused),
                                    intArrayOf()
                            ), IntArray(2).apply {
                        this[0] = Color.parseColor("#ffffff")
                        this[1] = Color.parseColor("#393941")
                    })
                }
            }
        }
    }

    /**
     * radius is in pixels. From Q on, position gives each color's offset along the gradient; below
     * Q position is ignored and the colors are spread evenly. A null orientation keeps the
     * drawable's default.
     */
    fun createGradient(radius:Float, color: IntArray, orientation: GradientDrawable.Orientation? = null, position: FloatArray? = null):GradientDrawable{
        return GradientDrawable().apply {
            cornerRadius = radius
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                setColors(color, position)
            } else {
                colors = color
            }
            if (orientation != null) this.orientation = orientation
        }
    }

    /**
     * The same drawable is passed as both arguments of DrawableInsetWrapper, which grows its
     * bounds by insetVal on each side. insetVal defaults to ScreenDimens.subtitleTextSize
     * truncated to Int.
     */
    @SuppressLint("RestrictedApi")
    fun insetDrawable(drawable: Drawable,insetVal: Int = ScreenDimens.subtitleTextSize.toInt()):Drawable{
        return DrawableInsetWrapper(insetVal, drawable,drawable)
    }

    /**
     * 由两个纯色圆角背景组成的 selector，focused 时为 [selectColor]，否则为 [normalColor]
     */
    fun createColorSelector(selectColor: Int, normalColor: Int, radius: Float): StateListDrawable {
        val selectDrawable = GradientDrawable().apply {
            cornerRadius = radius
            setColor(selectColor)
        }
        val normalDrawable = GradientDrawable().apply {
            cornerRadius = radius
            setColor(normalColor)
        }
        return createStateSelector(selectDrawable, normalDrawable)
    }

    /**
     * 当focused时selectDrawable，no focus 为 normalDrawable
     */
    fun createStateSelector(selectDrawable: Drawable, normalDrawable: Drawable): StateListDrawable =
            StateListDrawable().apply {
                // The empty set after the focused entry matches every state, so adding it first
                // would hide the focused drawable.
                addState(intArrayOf(android.R.attr.state_focused), selectDrawable)
                addState(intArrayOf(), normalDrawable)
            }

    /**
     * 当focused或hovered时selected，否则为 normal drawable
     */
    fun createStateSelectorHovered(selected: Drawable?, normal: Drawable?): StateListDrawable {
        return StateListDrawable().apply {
            // Focus or hover alone is enough to show the selected drawable, because each has its
            // own entry. Null drawables are accepted.
            addState(intArrayOf(android.R.attr.state_focused), selected)
            addState(intArrayOf(android.R.attr.state_hovered), selected)
            addState(intArrayOf(), normal)
        }
    }

    /** The focused drawable while focused or hovered, else the normal one. */
    fun createFocusSelector(focused: Drawable?, normal: Drawable?): StateListDrawable =
        createStateSelectorHovered(focused, normal)

    /**
     * 当selected或hovered时selected，否则为 normal drawable
     */
    fun createSelectedSelector(selected: Drawable?, normal: Drawable?):StateListDrawable{
        return StateListDrawable().apply {
            // Here the view's selected state, not focus, picks the first drawable, and hover picks
            // it too.
            addState(intArrayOf(android.R.attr.state_selected), selected)
            addState(intArrayOf(android.R.attr.state_hovered), selected)
            addState(intArrayOf(), normal)
        }
    }


    fun tintWithStates(
        drawable: Drawable, focusedColor: Int? = null, normalColor: Int? = null
    ):Drawable{
       // Only API 23 takes the copy path, where each color goes to its own copy from tintDrawable;
       // if a copy comes back null, that state gets no drawable. A missing focusedColor defaults
       // to black for focus and hover, and a missing normalColor defaults to white.
       return if (Build.VERSION.SDK_INT==Build.VERSION_CODES.M){
            createStateSelectorHovered(tintDrawable(drawable,focusedColor ?: Color.BLACK), tintDrawable(drawable,normalColor ?: Color.WHITE))
        }else{
            // mutate keeps this tint list from reaching other drawables that share this one's
            // constant state. The three entries match in order, so focus is checked before hover.
            val wrapped = DrawableCompat.wrap(drawable.mutate())
            DrawableCompat.setTintList(
                wrapped, ColorStateList(
                    arrayOf(
                        intArrayOf(android.R.attr.state_focused),
                        intArrayOf(android.R.attr.state_hovered),
                        intArrayOf()
                    ),
                    intArrayOf(focusedColor ?: Color.BLACK, focusedColor ?: Color.BLACK, normalColor ?: Color.WHITE)
                )
            )
            wrapped
        }
    }

    /**
     * Returns null for a null drawable, and also on API 23 when the drawable has no constant state
     * to copy.
     */
    fun tintDrawable(drawable: Drawable?, @ColorInt color: Int): Drawable? {
        if (drawable == null) return null
        val tintDrawable =
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.M)
                // On API 23 a fresh copy is made from the constant state, so two tints of one
                // source stay apart. Elsewhere the given drawable is mutated and wrapped with
                // DrawableCompat.
                drawable.constantState?.newDrawable()?.mutate()
            else
                DrawableCompat.wrap(drawable.mutate())
        if (tintDrawable == null) return null
        // From Lollipop on, the tint goes through DrawableCompat.setTint. Before that, an SRC_IN
        // color filter keeps the drawable's alpha and replaces its color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            DrawableCompat.setTint(tintDrawable, color)
        } else {
            tintDrawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        }
        return tintDrawable
    }

    /**
     * 焦点背景, bgColor 背景颜色, bgRadius 背景圆角, normalColor, 当unfocused和not hover时的颜色，不设置则和 bgColor 一致
     */
    fun createButtonBackground(
        bgColor: Int, bgRadius: Float,
        borderWidth: Int? = null, borderColor: Int? = null, normalColor: Int? = null
    ): StateListDrawable {
        // bgRadius is in dp and is converted here, while borderWidth goes to setStroke as pixels.
        // The stroke appears only in the focused and hovered states, and only when both
        // borderWidth and borderColor are given. The normal state has no stroke and uses
        // normalColor, or bgColor when normalColor is null.
        return StateListDrawable().apply {
            addState(intArrayOf(android.R.attr.state_focused), GradientDrawable().apply {
                cornerRadius = DisplayUtils.dpToPxFloat(bgRadius)
                if (borderColor != null && borderWidth != null) setStroke(borderWidth, borderColor)
                setColor(bgColor)
            })
            addState(intArrayOf(android.R.attr.state_hovered), GradientDrawable().apply {
                cornerRadius = DisplayUtils.dpToPxFloat(bgRadius)
                if (borderColor != null && borderWidth != null) setStroke(borderWidth, borderColor)
                setColor(bgColor)
            })
            addState(
                intArrayOf(),
                GradientDrawable().apply {
                    cornerRadius = DisplayUtils.dpToPxFloat(bgRadius)
                    setColor(normalColor ?: bgColor)
                },
            )
        }
    }

}
