/*
 * Clears the QR code view and then releases it when the dialog closes.
 */
package com.netease.cloudmusic.app.dialog

import android.content.DialogInterface
import com.netease.cloudmusic.app.widget.LoginQRCodeView

internal class QRCodeDismissListener(private val view: LoginQRCodeView) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        // Each call has its own runCatching, so release still runs if clearing throws, and neither
        // exception escapes onDismiss.
        runCatching {
            view.clearQRCode()
        }
        runCatching {
            view.release()
        }
    }
}
