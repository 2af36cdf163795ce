/*
 * Builds full-screen dialog fragments, mainly one that shows a background image, a QR code with a
 * title and subtitle, and a close button. createQrCodeDialog inflates the layout, fills it from
 * the QR data and the button settings, and shows the fragment through createFullScreenDialog. Only
 * after that does it attach the close-button listener, because the listener needs the fragment
 * that createFullScreenDialog returns. The same callback serves as both the confirm and the cancel
 * action, while back gets no action.
 */
package com.netease.cloudmusic.app.dialog

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.iot.binding.TvGiftFullScreenDialogBinding
import com.netease.cloudmusic.tv.signin2.bean.QrCodeVO
import com.netease.cloudmusic.tv.ui.DrawableFactory2
import com.netease.cloudmusic.utils.DoubleConverter
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.ViewUtils
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import app.qrcode.QrBitmapGenerator

class TvFullScreenDialogHelper {

    /**
     * Creates the fragment, gives it the content view and the three key actions, and shows it at
     * once under the given tag, so the returned fragment is already shown.
     */
    fun createFullScreenDialog(
        manager: androidx.fragment.app.FragmentManager,
        onBack: (DialogFragment.() -> Boolean)? = null,
        onConfirm: (DialogFragment.() -> Boolean)? = null,
        onCancel: (DialogFragment.() -> Boolean)? = null,
        contentView: View? = null,
        tag: String = "TvFullScreenDialogHelper"
    ): DialogFragment {
        return TvFullScreenDialogFragmentBase().apply {
            this.contentView = contentView
            this.backAction = onBack
            this.confirmAction = onConfirm
            this.cancelAction = onCancel
            show(manager, tag)
        }
    }

    companion object {
        fun createQrCodeDialog(
            context: Context,
            manager: FragmentManager,
            vo: QrCodeVO?,
            bgImageUrl: String,
            btnAction: BtnAction,
            callback: (DialogFragment.() -> Boolean)?
        ): DialogFragment {
            val helper = TvFullScreenDialogHelper()
            val binding = TvGiftFullScreenDialogBinding.inflate(LayoutInflater.from(context))
            binding.qrCodeContainer.background = DrawableFactory2.createSolidGradient(DoubleConverter.doubleToFloat(11.5), Color.WHITE)
            ImageLoadUtils.loadImage(
                binding.image,
                ImageUrlUtils.getImageUrl(bgImageUrl, 1344, 756)
            )

            // The bitmap stays null if generation throws, so the image view is left without an
            // image instead of the dialog failing.
            var bitmap: Bitmap? = null
            try {
                // The QR code is a square with 177 dp sides, converted to pixels for this display.
                val widthHeight = ViewUtils.dp2pxInt(177)
                val url = vo?.url ?: ""
                val qrCodeBitmap = QrBitmapGenerator(url, widthHeight)
                bitmap = qrCodeBitmap.toBitmap(ErrorCorrectionLevel.M)
            } catch (e: Exception) {
                // the QR code image stays empty if it cannot be generated
            }

            // A blank or missing title or subtitle becomes null, which leaves that text view
            // empty.
            binding.qrCodeTitle.text = vo?.title?.takeIf { it.isNotBlank() }
            binding.qrCodeSubTitle.text = vo?.subTitle?.takeIf { it.isNotBlank() }
            binding.closeBtn.text = btnAction.text?.takeIf { !it.isNullOrBlank() }
            btnAction.backgroundDrawable?.let {
                binding.closeBtn.background = it
            }
            // Custom text colors are applied only when both the normal and the focus color are
            // given. The cast requires the close button to be a TVButton.
            if (btnAction.normalTextColor != null && btnAction.focusTextColor != null) {
                (binding.closeBtn as TVButton).setTextColors(btnAction.normalTextColor!!, btnAction.focusTextColor!!)
            }
            binding.imageView.setImageBitmap(bitmap)
            val dialog = helper.createFullScreenDialog(
                manager = manager,
                onBack = null,
                onConfirm = callback,
                onCancel = callback,
                contentView = binding.root
            )
            binding.closeBtn.setOnClickListener(
                QrCodeButtonClickListener(
                    dialog,
                    binding,
                    context,
                    bgImageUrl,
                    vo,
                    btnAction,
                    manager,
                    callback
                )
            )
            return dialog
        }

    }

}
