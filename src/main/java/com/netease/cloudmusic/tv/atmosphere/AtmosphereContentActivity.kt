/*
 * Builds a full-screen activity in code, with AtmosphereContentFragment filling a frame and a text
 * line overlaid at the top centre. It also exposes its task fields through ContentItem.
 * Router.inject in onCreate fills fromTask and taskKey from the intent, so those fields hold their
 * defaults until then.
 */
package com.netease.cloudmusic.tv.atmosphere

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.activity.TvActivityBase
import com.netease.cloudmusic.tv.task.ContentItem
import com.netease.cloudmusic.utils.ViewUtils
import com.sankuai.waimai.router.Router

class AtmosphereContentActivity : TvActivityBase(), ContentItem {

    @JvmField
    var fromTask: Boolean = false

    @JvmField
    var taskKey: String? = ""

    // Reports whether the activity was opened from a task, consuming the flag.
    override fun isEnabled(): Boolean {
        return if (fromTask) {
            // Clearing the flag means only the first call after a task launch returns true, and
            // later calls return false.
            fromTask = false
            true
        } else {
            false
        }
    }

    override fun getLabel(): String? {
        return taskKey
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Router.inject(this)

        val contentFragmentContainer = FrameLayout(this)
        // A generated id lets the fragment transaction target this container, which is built in
        // code.
        contentFragmentContainer.id = View.generateViewId()

        val countDownText = TextView(this)
        val countDownTip = getString(R.string.db2)
        // The format string receives an empty argument, so the text starts with no value filled
        // in.
        countDownText.text = String.format(countDownTip, "")
        countDownText.textSize = 20f
        countDownText.setTextColor(Color.WHITE)

        val rootLayout = FrameLayout(this)
        rootLayout.addView(contentFragmentContainer, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        val params = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.gravity = Gravity.CENTER_HORIZONTAL
        params.topMargin = ViewUtils.dp2pxInt(28)
        // Added after the container, so it draws above the fragment.
        rootLayout.addView(countDownText, params)

        supportFragmentManager.beginTransaction()
            .replace(
                contentFragmentContainer.id, AtmosphereContentFragment::class.java, null
            ).commit()

        setContentView(rootLayout)
    }
}
