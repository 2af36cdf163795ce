/*
 * Handles the close button of the full-screen QR code dialog, between the click-tracking start and
 * end calls. If the button's action returns true, the fragment is dismissed. If the action returns
 * false or null, or is absent, the optional callback runs with the fragment as receiver, and its
 * Boolean result is ignored.
 */
package com.netease.cloudmusic.app.dialog

import android.content.Context
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.netease.cloudmusic.iot.binding.TvGiftFullScreenDialogBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.signin2.bean.QrCodeVO

internal class QrCodeButtonClickListener(
    private val fragment: DialogFragment,
    private val binding: TvGiftFullScreenDialogBinding,
    private val context: Context,
    private val bgImageUrl: String,
    private val vo: QrCodeVO?,
    private val btnAction: BtnAction,
    private val manager: FragmentManager,
    private val callback: (DialogFragment.() -> Boolean)?
) :
    View.OnClickListener {

    override fun onClick(view: View) {
        ClickTracker.trackClickStart(view)
        if (btnAction.action?.invoke(view) == true) {
            fragment.dismiss()
        } else {
            callback?.invoke(fragment)
        }
        ClickTracker.trackClickEnd(view)
    }
}
