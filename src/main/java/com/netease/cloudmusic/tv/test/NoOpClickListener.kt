/*
 * Click listener that only records a tracked click start and end for the view and does nothing
 * else.
 */
package com.netease.cloudmusic.tv.test

import android.view.View

import com.netease.cloudmusic.reportcore.click.ClickTracker

class NoOpClickListener : View.OnClickListener {

    companion object {
        @JvmField
        val instance: NoOpClickListener = NoOpClickListener()
    }

    override fun onClick(v: View?) {
        ClickTracker.onClickStart(v)
        ClickTracker.onClickEnd(v)
    }

}
