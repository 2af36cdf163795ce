package com.netease.cloudmusic.tv.test

import android.content.DialogInterface

/**
 * Cancel button of the developer screen's dialogs: the dialog closes by itself and nothing else
 * happens.
 */
class NoOpCancelListener : DialogInterface.OnClickListener {

    companion object {
        @JvmField
        val instance: NoOpCancelListener = NoOpCancelListener()
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
    }

}
