package com.netease.cloudmusic.utils

import android.content.Context
import androidx.annotation.StringRes
import com.afollestad.materialdialogs.MaterialDialog

/**
 * A dialog that shows a titled text (service terms, privacy policy ...) and closes on its button.
 */
object TextDialogUtils {

    @JvmStatic
    fun show(context: Context, title: String, @StringRes content: Int): MaterialDialog =
        MaterialDialog.Builder(context)
            .title(title)
            .content(content)
            .positiveText(android.R.string.ok)
            .show()
}
