/*
 * Click listener that behaves the same as NoOpClickListener: it records a tracked click start and
 * end and has no other effect.
 */
package com.netease.cloudmusic.tv.test

import android.view.View

import com.netease.cloudmusic.reportcore.click.ClickTracker

class NoOpTapListener : View.OnClickListener {

    companion object {
        @JvmField
        val instance: NoOpTapListener = NoOpTapListener()
    }

    override fun onClick(v: View?) {
        ClickTracker.onClickStart(v)
        ClickTracker.onClickEnd(v)
    }

}
