/*
 * Shows a title-less, transparent-backed dialog whose window covers 60% of the screen on each
 * axis. It has a close button and a confirm button, and tags its root view with a page id for
 * reporting. Confirm runs the caller's `onConfirm` callback, posts `true` to the network-state
 * live event and then dismisses. Close only dismisses.
 */
package com.netease.cloudmusic.app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.netease.cloudmusic.app.ui.TVButton
import com.netease.cloudmusic.bilog.event.ElementBuilder
import com.netease.cloudmusic.iot.ResourceIds
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.timer.LiveEvents
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.utils.DisplayUtils

class OpenVipDialog : DialogFragment() {

    companion object

    /**
     * Set by the caller before the dialog is shown. It is not kept in the fragment's arguments, so
     * a dialog rebuilt by the system has this as null, and confirm then only posts the event and
     * dismisses.
     */
    var onConfirm: (() -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.ml, container, false)
    }


    override fun onStart() {
        super.onStart()
        // Window size is set in `onStart`, after the dialog's window exists. For example, a
        // 1920x1080 screen gives a 1152x648 window.
        val params = dialog?.window?.attributes as WindowManager.LayoutParams
        params.width = (DisplayUtils.getScreenWidthWithContext(context) * 0.6).toInt()
        params.height = (DisplayUtils.getScreenHeightWithContext(context) * 0.6).toInt()
        dialog?.window?.attributes = params

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TVButton>(ResourceIds.closeButton).setOnClickListener {
            // The `onClickStart`/`onClickEnd` pair brackets everything the handler does, so the
            // tracker sees the whole click.
            ClickTracker.onClickStart(it)
            dismiss()
            ClickTracker.onClickEnd(it)
        }
        view.findViewById<TextView>(ResourceIds.confirmButton).setOnClickListener {
            ClickTracker.onClickStart(it)
            // The callback runs before `dismiss()`, while the fragment is still attached.
            onConfirm?.invoke()
            // `postValue` hands the value to the main thread, so observers get it after this
            // handler returns.
            LiveEvents.NetworkState.liveData().postValue(true)
            dismiss()
            ClickTracker.onClickEnd(it)
        }
        ElementBuilder.newBuilder(view).setPageId("page_tv_vip_guide")
    }
}
