package com.netease.cloudmusic.login.core

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.appground.AppGroundManager3
import com.netease.cloudmusic.utils.ViewUtils

/**
 * Starts the QR login: the login dialog opens over the activity of the context, or over the
 * activity in front when the context is the application.
 */
object LoginEntry {

    @JvmStatic
    fun launch(context: Context) {
        val activity = ViewUtils.unwrapFragmentActivity(context)
            ?: AppGroundManager3.getCurrentActivity() as? FragmentActivity
            ?: return
        LoginDialog.show(activity.supportFragmentManager)
    }
}
