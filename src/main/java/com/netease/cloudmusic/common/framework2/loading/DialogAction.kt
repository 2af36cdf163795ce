package com.netease.cloudmusic.common.framework2.loading

import android.app.Dialog

/**
 * What a loading dialog's confirm button does.
 */
interface DialogAction : OnGrantedClickListener {
    fun onClick()

    override fun onClick(dialog: Dialog) = onClick()
}
