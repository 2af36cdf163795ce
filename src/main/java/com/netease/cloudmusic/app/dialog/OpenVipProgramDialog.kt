/*
 * Shows a dialog with a cover image taken from a URL, plus close and confirm buttons, inside a
 * window 60% of the screen size. The companion `show` finds the fragment that hosts a given view,
 * puts the URL in the dialog's arguments, attaches the confirm callback and shows the dialog in
 * that fragment's child fragment manager. Later, `onViewCreated` reads the URL back from the
 * arguments and loads the image. Confirm runs the callback, posts `true` to the network-state live
 * event and dismisses. Close only dismisses.
 */
package com.netease.cloudmusic.app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.timer.LiveEvents
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.utils.DisplayUtils
import com.netease.cloudmusic.utils.dp2pxInt
import com.netease.cloudmusic.tv.ui.loadImage

class OpenVipProgramDialog : DialogFragment() {

    companion object {
        val paramUrlKey: String = "PARAM_URL_KEY"
        /**
         * If `view` is not inside a fragment, `findFragment` throws `IllegalStateException`, which
         * is caught and printed, and no dialog is shown. The URL goes into the arguments bundle,
         * so it survives recreation. The callback is only a field, so it does not.
         */
        fun show(view: View, coverUrl: String, function: (() -> Unit)?) {
            try {
                val fragment = FragmentManager.findFragment<Fragment>(view)
                OpenVipProgramDialog().let {
                    it.arguments = Bundle().apply {
                        putString(paramUrlKey, coverUrl)
                    }
                    it.onConfirm = function
                    it.show(fragment.childFragmentManager, "vip")
                }
            } catch (e: IllegalStateException) {
                e.printStackTrace()
            }
        }
    }

    var onConfirm: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.mk, container, false)
    }


    override fun onStart() {
        super.onStart()
        val params = dialog?.window?.attributes as WindowManager.LayoutParams
        // On a 1280x720 screen this gives a 768x432 window.
        params.width = (DisplayUtils.getScreenWidthWithContext(context) * 0.6).toInt()
        params.height = (DisplayUtils.getScreenHeightWithContext(context) * 0.6).toInt()
        dialog?.window?.attributes = params

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TVButton>(ResourceIds.closeButton).setOnClickListener {
            ClickTracker.onClickStart(it)
            dismiss()
            ClickTracker.onClickEnd(it)
        }
        view.findViewById<TextView>(ResourceIds.confirmButton).setOnClickListener {
            ClickTracker.onClickStart(it)
            // The callback runs before `dismiss()`, while the dialog is still attached.
            onConfirm?.invoke()
            LiveEvents.NetworkState.liveData().postValue(true)
            dismiss()
            ClickTracker.onClickEnd(it)
        }

        // `paramUrl` is null when there are no arguments or the value is not a String; the image
        // is then left unloaded. Otherwise it is requested at 125x125 dp.
        val paramUrl = this.arguments?.get(paramUrlKey) as? String
        if (paramUrl != null) (view.findViewById<SimpleDraweeView>(R.id.arz))
            .loadImage(paramUrl, 125.dp2pxInt(), 125.dp2pxInt())

    }
}
