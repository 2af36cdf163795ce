/*
 * Click handler for the service link: it opens a text dialog with that title and styled content
 * between the ClickTracker before and after hooks, and stores it in the fragment's dialog field.
 */
package com.netease.cloudmusic.about

import android.view.View
import com.netease.cloudmusic.ResStyles
import com.netease.cloudmusic.StringRes
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.utils.TextDialogUtils

internal class ServiceClickListener(private val view: View,
                           private val f: AboutFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        ClickTracker.beforeClick(v)
        f.dialog = TextDialogUtils.show(view.context, view.context.getString(StringRes.dialogTitleService), ResStyles.serviceContent)
        ClickTracker.afterClick(v)
    }
}
