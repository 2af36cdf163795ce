/*
 * Routes messages, key presses and touch events from the activity to its player fragment, but only
 * while the activity is not finishing and the fragment is added. The fragment answers with a
 * nullable Boolean. A non-null value becomes the result, and null passes the event on to the base
 * activity's default handling. When that check fails, key and touch events return false and
 * messages are dropped.
 */
package com.netease.cloudmusic.tv.activity.newplayer.v2

import android.os.Message
import android.view.KeyEvent
import android.view.MotionEvent
import com.netease.cloudmusic.tv.activity.TvActivityBase

abstract class PlayerHostActivity : TvActivityBase() {
    /**
     * Subclasses assign this. While it is null or not added, every override below returns false or
     * ignores the message.
     */
    protected var playerFragment: PlayerFragmentBase<*>? = null

    override fun handleMessage(msg: Message) {
        if (!isFinishing() && playerFragment != null && playerFragment!!.isAdded()) {
            playerFragment?.handleMessage(msg)
        }
    }

    override fun isSupportMenuToPlayer(): Boolean {
        return false
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (!isFinishing() && playerFragment != null && playerFragment!!.isAdded()) {
            val player = playerFragment
            if (player != null) {
              val pass =   player.onKeyDown(keyCode, event)
              if (pass != null) return pass
            }
            return super.onKeyDown(keyCode, event)
        }
        return false
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (!isFinishing() && playerFragment != null && playerFragment!!.isAdded()) {
            playerFragment?.let {
               val pass =  it.onKeyUp(keyCode, event)
                if (pass != null) return pass
            }
            return super.onKeyUp(keyCode, event)
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val message = "event:$event"
        if (!isFinishing() && playerFragment != null && playerFragment!!.isAdded()) {
            return playerFragment?.onTouch(event) ?: super.onTouchEvent(event)
        }
        return false
    }
}
