/*
 * On dismiss, runs the config's optional dismiss callback; with no callback set, dismissing does
 * nothing more.
 */
package com.netease.cloudmusic.app.dialog

import android.content.DialogInterface

internal class DismissCallbackListener(private val config: DialogConfig) :
    DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        config.onDismiss?.invoke()
    }
}
