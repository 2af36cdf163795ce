/*
 * Builds a QR code bitmap for the given data on Dispatchers.Default, sized to 102 dp with error
 * correction level M, and shows it in the image view over a white rounded background. Any
 * exception during generation is logged and yields a null bitmap.
 */
package com.netease.cloudmusic.app.dialog

import android.util.Log
import android.widget.ImageView
import app.qrcode.QrBitmapGenerator
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.utils.ViewUtils
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadQrCode(data: String, imageView: ImageView) {
    val bitmap = withContext(Dispatchers.Default) {
        try {
            QrBitmapGenerator(data, ViewUtils.dp2pxInt(102)).toBitmap(ErrorCorrectionLevel.M)
        } catch (e: Exception) {
            Log.d(this.javaClass.simpleName, "showQrcodeDialog create qrcode error")
            null
        }
    }
    // These view updates run after withContext returns, back in the caller's context. A null
    // bitmap clears the image, but the background is still set.
    imageView.setImageBitmap(bitmap)
    imageView.background = DrawableFactory2
        .createSolidGradient(ViewUtils.dp2pxFloat(4.5f), 0xFFFFFFFF.toInt())
}
