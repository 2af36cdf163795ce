/*
 * A click listener that runs a retry callback between the click tracker's begin and end calls for
 * the clicked view.
 */
package com.netease.cloudmusic.app

import android.view.View
import com.netease.cloudmusic.reportcore.click.ClickTracker

internal class RetryClickListener(private val retryAction: () -> Unit) : View.OnClickListener {
    override fun onClick(view: View) {
        ClickTracker.trackClickBegin(view)
        retryAction()
        ClickTracker.trackClickEnd(view)
    }
}
