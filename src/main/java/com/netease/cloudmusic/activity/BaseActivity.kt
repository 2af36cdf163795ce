package com.netease.cloudmusic.activity

import android.graphics.drawable.Drawable
import android.os.Message
import android.view.View
import com.netease.cloudmusic.base2.ThemedActivity
import com.netease.cloudmusic.utils.MessageHandler

abstract class BaseActivity : ThemedActivity(), MessageHandler {

    /**
     * Returning null gives this activity no window background drawable.
     */
    override fun getWindowBackgroundDrawable(): Drawable? {
        return null
    }

    /**
     * Subclasses override this to react to messages.
     */
    override fun handleMessage(msg: Message) {
        // No-op by default
    }

    /**
     * Whether the page's first load has ended, with data or with an error.
     */
    private var loadComplete = false

    fun setLoadComplete(complete: Boolean) {
        loadComplete = complete
    }

    /**
     * Whether BACK on a search screen goes back through the search steps; off by default.
     */
    open fun isSearchBackEnabled(): Boolean = false

    /**
     * Pages with a side bar, top bar or side-bar focus target change them here; this base page has
     * none of them, so the calls change nothing.
     */
    open fun setSideBarEnabled(enabled: Boolean) {}

    open fun setTopBarVisible(visible: Boolean) {}

    open fun setFindViewLeft(view: View?) {}
}
