/*
 * A focus-change listener singleton that ignores every event, for places that need a listener but
 * no action.
 */
package com.netease.cloudmusic.app.dialog

import android.view.View

internal object NoOpFocusChangeListener : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // no-op
    }
}
