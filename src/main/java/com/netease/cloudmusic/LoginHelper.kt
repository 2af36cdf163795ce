package com.netease.cloudmusic

import android.content.Context
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.session2.Session
import com.netease.cloudmusic.utils.ViewUtils

/**
 * Login gate of the pages' clicks, and their toasts. Each check answers true when the user is not
 * logged in: the click is then intercepted and the login dialog opens in the context's activity.
 */
object LoginHelper {

    @JvmStatic
    fun interceptIfNeeded(context: Context?): Boolean {
        if (Session.getInstance().isLogin()) return false
        val activity = context?.let { ViewUtils.unwrapFragmentActivity(it) }
        if (activity != null) LoginDialog.show(activity.supportFragmentManager)
        return true
    }

    @JvmStatic
    fun shouldIntercept(context: Context?) = interceptIfNeeded(context)

    @JvmStatic
    fun isLoggedIn(context: Context?) = interceptIfNeeded(context)

    @JvmStatic
    fun isLogin(context: Context?) = interceptIfNeeded(context)

    @JvmStatic
    fun isPlayable(context: Context?) = interceptIfNeeded(context)

    @JvmStatic
    fun showToast(context: Context?, resId: Int) = showToast(resId)

    @JvmStatic
    fun showToast(resId: Int) = ToastUtils.showToastResource(resId)

    @JvmStatic
    fun showGlobalToast(resId: Int) = showToast(resId)

    @JvmStatic
    fun toast(resId: Int) = showToast(resId)
}
