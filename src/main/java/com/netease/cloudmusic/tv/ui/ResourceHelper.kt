/*
 * Static lookups for colors, dimensions, drawables and strings by resource ID. Each takes an
 * optional Context that defaults to ApplicationWrapper.getInstance(), and @JvmStatic with
 * @JvmOverloads lets Java call them statically, with or without that context.
 */
package com.netease.cloudmusic.tv.ui

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import com.netease.cloudmusic.common.ApplicationWrapper

class ResourceHelper {

    companion object helper {
        @JvmStatic
        @JvmOverloads
        fun getColor(@ColorRes res: Int, context: Context = ApplicationWrapper.getInstance()) =
            ContextCompat.getColor(context, res)


        /**
         * Returns the dimension converted to pixels as an unrounded Float, e.g. 10dp at density 2
         * gives 20.0.
         */
        @JvmStatic
        @JvmOverloads
        fun getDimen(
            @DimenRes res: Int, context: Context = ApplicationWrapper.getInstance()
        ) = context.resources.getDimension(res)


        /**
         * AppCompatResources can inflate vector drawables on API levels without native support,
         * whereas getCompatDrawable and getDrawable go through ContextCompat.
         */
        @JvmStatic
        @JvmOverloads
        fun getAppCompatDrawable(
            @DrawableRes res: Int, context: Context = ApplicationWrapper.getInstance()
        ): Drawable? =
            AppCompatResources.getDrawable(context, res)

        @JvmStatic
        @JvmOverloads
        fun getCompatDrawable(
            @DrawableRes res: Int, context: Context = ApplicationWrapper.getInstance()
        ): Drawable? = ContextCompat.getDrawable(context, res)

        @JvmStatic
        @JvmOverloads
        fun getDrawable(
            @DrawableRes res: Int, context: Context = ApplicationWrapper.getInstance()
        ): Drawable? = getCompatDrawable(res, context)


        @JvmStatic
        @JvmOverloads
        fun getString(
            @StringRes res: Int, context: Context = ApplicationWrapper.getInstance()
        ): String {
            return context.getString(res)
        }

    }
}
