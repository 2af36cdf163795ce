/*
 * When the dialog shows, focuses the config view if HotelRemoteConfig reports enabled, otherwise
 * the fallback view.
 */
package com.netease.cloudmusic.app.dialog

import android.content.DialogInterface
import android.widget.TextView
import com.netease.cloudmusic.tv.hotel.HotelRemoteConfig

internal class HotelConfigFocusOnShowListener(
    private val configView: TextView,
    private val fallbackView: TextView
) : DialogInterface.OnShowListener {
    override fun onShow(dialog: DialogInterface?) {
        // The flag is read on each show, so a changed setting applies the next time the dialog
        // opens.
        if (HotelRemoteConfig.isEnabled()) {
            configView.requestFocus()
        } else {
            fallbackView.requestFocus()
        }
    }
}
