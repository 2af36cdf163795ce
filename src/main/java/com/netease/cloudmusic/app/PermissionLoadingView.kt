/*
 * Adapts the loading view's prompts: permission requests are granted at once without asking the
 * user, and alert dialogs are shown as TvDialogHelper's privacy dialog.
 */
package com.netease.cloudmusic.app

import android.app.Activity
import android.view.View
import com.netease.cloudmusic.app.dialog.TvDialogHelper
import com.netease.cloudmusic.common.framework2.loading.DialogAction
import com.netease.cloudmusic.common.framework2.loading.LoadingView

class PermissionLoadingView(activity: Activity) : LoadingView(activity) {
    override fun showPermissionPrompt(grantListener: View.OnClickListener, rejectListener: View.OnClickListener) {
        // The view passed is null, so the grant listener must not use it.
        grantListener.onClick(null)
    }

    override fun showAlertDialog(listener: DialogAction) {
        TvDialogHelper.showPrivacyDialog(activity, listener)
    }
}
