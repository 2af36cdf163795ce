/*
 * A page loading dialog that, on creation, tints its drawable with the loading color taken from
 * the shared ResourceHelper.
 */
package com.netease.cloudmusic.tv.widgets

import android.content.Context
import com.netease.cloudmusic.focus.constants.ColorRes
import com.netease.cloudmusic.tv.ui.ResourceHelper
import com.netease.cloudmusic.ui.PageLoadingDialog

class TvLoadingDialog(context: Context) : PageLoadingDialog(context) {
    init {
        setDrawableColor(ResourceHelper.helper.getColor(ColorRes.loadingColor))
    }
}
