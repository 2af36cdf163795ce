/*
 * Handles a click on an exit resource. It opens the resource's action URL, dismisses the dialog
 * and then runs the supplied callback, with click tracking around all three steps.
 */
package com.netease.cloudmusic.app.dialog

import android.app.Dialog
import android.content.Context
import android.view.View
import com.netease.cloudmusic.iot.binding.FocusButtonBinding
import com.netease.cloudmusic.reportcore.click.ClickTracker
import com.netease.cloudmusic.tv.activity.mainHelper.ExitResource
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector

internal class ExitResourceClickListener(
    private val resource: ExitResource, private val context: Context, private val dialog: Dialog,
    private val callback: () -> Unit, private val binding: FocusButtonBinding,
    private val config: TvDialogHelper.RetentionStyleDialogConfig
) : View.OnClickListener {
    override fun onClick(v: View) {
        ClickTracker.beforeClick(v)
        UrlRedirector.openUrl(context, resource.actionUrl)
        dialog.dismiss()
        // The callback runs only after dismiss returns, so its work always follows the dialog
        // closing.
        callback()
        ClickTracker.afterClick(v)
    }
}
