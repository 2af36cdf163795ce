/*
 * Describes one dialog button: its label, optional background, focus and normal text colors, click
 * handler and size style.
 */
package com.netease.cloudmusic.app.dialog

import android.graphics.drawable.Drawable
import android.view.View

data class BtnAction(
    val text: String,
    val backgroundDrawable: Drawable? = null,
    val focusTextColor: Int? = null,
    val normalTextColor: Int? = null,
    val action: ((View) -> Boolean)? = null,
    val btnStyle: BtnStyle? = null,
)
