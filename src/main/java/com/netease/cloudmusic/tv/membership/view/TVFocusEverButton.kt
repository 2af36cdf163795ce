/*
 * A button that lets only Enter, D-pad center and Back through. It dims to 0.6 alpha on key-down
 * and restores full alpha 200 ms after any other action, such as key-up. Every other key is
 * consumed without action, so the arrows can't move focus away from it.
 */
package com.netease.cloudmusic.tv.membership.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import com.netease.cloudmusic.app.ui.TVButton

class TVFocusEverButton(context: Context, attr: AttributeSet?) : TVButton(context, attr) {
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return if (event.keyCode == KeyEvent.KEYCODE_ENTER
            || event.keyCode == KeyEvent.KEYCODE_DPAD_CENTER
            || event.keyCode == KeyEvent.KEYCODE_BACK
        ) {
            if (event.action === KeyEvent.ACTION_DOWN) {
                alpha = 0.6f
            } else {
                postDelayed({ alpha = 1f }, 200)
            }
            super.dispatchKeyEvent(event)
        } else {
            true
        }
    }
}
