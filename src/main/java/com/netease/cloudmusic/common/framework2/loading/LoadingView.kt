package com.netease.cloudmusic.common.framework2.loading

import android.app.Activity
import android.view.View

/**
 * The launcher's prompts: why permissions are asked, and the privacy dialog.
 */
abstract class LoadingView(val activity: Activity) {
    abstract fun showPermissionPrompt(grantListener: View.OnClickListener, rejectListener: View.OnClickListener)

    abstract fun showAlertDialog(listener: DialogAction)
}
