/*
 * Requests focus for the given text view whenever the runnable is run.
 */
package com.netease.cloudmusic.app.dialog

import android.widget.TextView

internal class FocusRequestRunnable(private val view: TextView) : Runnable {
    override fun run() {
        view.requestFocus()
    }
}
