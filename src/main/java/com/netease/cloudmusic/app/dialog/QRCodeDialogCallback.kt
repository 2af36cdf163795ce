/*
 * A login state listener for a QR code dialog. On success it dismisses the dialog, and on any
 * result it only logs a fixed message.
 */
package com.netease.cloudmusic.app.dialog

import android.app.Dialog
import android.util.Pair
import com.netease.cloudmusic.app.widget.LoginQRCodeView
import com.netease.cloudmusic.utils.IotLogger

/**
 * 扫码登陆弹窗回调
 */
class QRCodeDialogCallback(private val dialog: Dialog) : LoginQRCodeView.OnLoginStateListener {
    override fun onLoginSuccess() {
        // The dialog is dismissed only while it is still showing.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun onLoginResult(result: Pair<Int, Any>) {
        IotLogger.info("TVDialogHelper", "sign_retain_login")
    }
}
