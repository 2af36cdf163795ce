/*
 * Handles a click by calling showTextFileDialog with the activity and the "service" key, between
 * the click tracking calls.
 */
package com.netease.cloudmusic.app.dialog

import android.app.Activity
import android.view.View
import com.netease.cloudmusic.reportcore.click.ClickTracker

internal class ServiceClickListener(private val activity: Activity) : View.OnClickListener {
    override fun onClick(v: View?) {
        ClickTracker.beforeClick(v)
        showTextFileDialog(activity, "service")
        ClickTracker.afterClick(v)
    }
}
