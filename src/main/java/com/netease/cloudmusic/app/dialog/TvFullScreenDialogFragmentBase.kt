/*
 * Base for dialogs that fill the whole screen with a transparent background and show a view
 * supplied by the caller. The caller sets `contentView` before the view is created, and can set
 * `backAction` to handle the back key.
 */
package com.netease.cloudmusic.app.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

open class TvFullScreenDialogFragmentBase : DialogFragment() {

    var contentView: View? = null

    var confirmAction: ((dialog: DialogFragment) -> Boolean)? = null

    var cancelAction: ((dialog: DialogFragment) -> Boolean)? = null

    var backAction: ((dialog: DialogFragment) -> Boolean)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme 0 keeps the default dialog theme and only removes the title.
        setStyle(STYLE_NO_TITLE, 0)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Returns whatever `contentView` holds at this moment; if it is null, the dialog has no
        // content.
        return contentView
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let {
            // `-1` is `MATCH_PARENT`, so the window fills the screen in both directions.
            it.setLayout(-1, -1)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        dialog?.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP) {
                    // `backAction` is called only when the back key is released. Returning `true`
                    // consumes the key. Returning `false`, or having no action set, lets the
                    // dialog's default back handling run.
                    backAction?.invoke(this@TvFullScreenDialogFragmentBase) == true
                } else {
                    false
                }
            } else {
                false
            }
        }
    }
}
