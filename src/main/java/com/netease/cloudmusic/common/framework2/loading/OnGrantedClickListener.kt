package com.netease.cloudmusic.common.framework2.loading

import android.app.Dialog

/**
 * Told when the user accepts the privacy dialog; gets the dialog, already dismissed.
 */
interface OnGrantedClickListener {
    fun onClick(dialog: Dialog)
}
