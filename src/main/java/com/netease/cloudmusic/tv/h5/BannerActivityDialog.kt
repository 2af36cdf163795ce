/*
 * Shows a full-screen card dialog with an optional title, a poster image, a QR code for a url, and
 * a button that dismisses it. The three strings live in the arguments bundle, and the getters read
 * them back. Two companion helpers show the dialog. One uses the child fragment manager of the
 * fragment that owns a given view. The other uses a given manager and stores a callback that runs
 * on dismiss. The view binding is created in onCreateView and filled in onActivityCreated.
 */
package com.netease.cloudmusic.tv.h5

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.netease.cloudmusic.iot.binding.TVRoundedCardBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.utils.ImageLoadUtils
import com.netease.cloudmusic.utils.ImageUrlUtils
import com.netease.cloudmusic.utils.ViewUtils
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import app.qrcode.QrBitmapGenerator
import kotlin.jvm.JvmStatic

@Suppress("MemberVisibilityCanBePrivate")
class BannerActivityDialog() : DialogFragment() {

    /**
     * Putting the strings in the arguments bundle means the no-argument constructor, used when the
     * framework recreates the fragment, still finds them.
     */
    constructor(title: String, imgUrl: String, codeUrl: String) : this() {
        arguments = bundleOf("title" to title, "imgUrl" to imgUrl, "codeUrl" to codeUrl)
    }

    /**
     * Each getter reads the bundle on every access and turns a missing key into an empty string;
     * requireArguments throws if no arguments were set.
     */
    private val title get() = requireArguments().getString("title").orEmpty()
    private val imgUrl get() = requireArguments().getString("imgUrl").orEmpty()
    private val codeUrl get() = requireArguments().getString("codeUrl").orEmpty()

    /**
     * Set only by showWithOnClose and invoked from onDismiss; it is a plain field, not part of the
     * arguments bundle.
     */
    private var onClose: (() -> Unit)? = null
    private var binding: TVRoundedCardBinding? = null
    /**
     * Valid only once onCreateView has assigned binding; the non-null assertion throws before
     * that.
     */
    private val tvRoundedCardBinding get() = binding!!

    companion object {
        private const val TAG_BANNER_ACTIVITY_DIALOG = "banner"

        @JvmStatic
        fun showFromView(
            view: View,
            title: String,
            imgUrl: String,
            codeUrl: String
        ) {
            // findFragment throws IllegalStateException when the view is not inside a fragment,
            // and show can throw it once the manager's state is saved.
            try {
                BannerActivityDialog(
                    title,
                    imgUrl,
                    codeUrl
                ).show(FragmentManager.findFragment<Fragment>(view).childFragmentManager, TAG_BANNER_ACTIVITY_DIALOG)
            } catch (e: IllegalStateException) {
                // The exception is only printed, and no dialog is shown.
                e.printStackTrace()
            }
        }

        @JvmStatic
        fun showWithOnClose(
            fragmentManager: FragmentManager,
            title: String,
            imgUrl: String,
            codeUrl: String,
            onClose: () -> Unit
        ) {
            try {
                BannerActivityDialog(
                    title,
                    imgUrl,
                    codeUrl
                ).apply {
                    // Assigned before show, so the callback is in place for any later dismissal.
                    this.onClose = onClose
                    show(fragmentManager, TAG_BANNER_ACTIVITY_DIALOG)
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A ColorDrawable with its default colour of zero is transparent, which removes the
        // dialog's default background frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable())
        // requestFeature throws once the window content is set, which happens once this view is made.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // Inflated without attaching to the container; the dialog attaches the returned root
        // itself.
        binding = TVRoundedCardBinding.inflate(inflater, container, false)
        return tvRoundedCardBinding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        // A blank title leaves whatever text the layout already holds.
        if (title.isNotBlank()) {
            tvRoundedCardBinding.titleText.text = title
        }
        // Requests the poster sized to 518 by 224 dp, converted to pixels for this screen.
        ImageLoadUtils.loadImage(
            tvRoundedCardBinding.poster,
            ImageUrlUtils.getImageUrl(
                imgUrl,
                ViewUtils.dp2pxInt(518),
                ViewUtils.dp2pxInt(224)
            )
        )
        // QR code for the target url; left empty if it cannot be generated
        tvRoundedCardBinding.imageView.setImageBitmap(
            try {
                // Generates the QR code at 160 dp in pixels, with medium error correction.
                QrBitmapGenerator(
                    codeUrl,
                    ViewUtils.dp2pxInt(160)
                ).toBitmap(ErrorCorrectionLevel.M)
            } catch (e: Exception) {
                null
            }
        )
        // dismiss() leads to onDismiss, so a click also runs onClose between the two tracker
        // calls.
        tvRoundedCardBinding.button.setOnClickListener { view ->
            ClickTracker.beforeClick(view)
            dismiss()
            ClickTracker.afterClick(view)
        }
        // Initial focus goes to the button, so key input acts on it straight away.
        tvRoundedCardBinding.button.requestFocus()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs on every dismissal, not only the button click.
        onClose?.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
