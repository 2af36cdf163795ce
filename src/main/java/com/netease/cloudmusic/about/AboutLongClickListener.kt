/*
 * Long-press handler that builds the fragment's device-info text at press time and shows it in a
 * prompt dialog, returning true so the long press counts as consumed.
 */
package com.netease.cloudmusic.about

import android.content.Context
import android.view.View
import com.netease.cloudmusic.ui.MaterialDiloagCommon.MaterialDialogHelper

internal class AboutLongClickListener(private val context: Context,
                             private val view: View,
                             private val fragment: AboutFragment) :
        View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        MaterialDialogHelper.materialDialogPromtDialog(context, fragment.buildDeviceInfo()).show()
        return true
    }
}
