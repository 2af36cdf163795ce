/*
 * Holds a routed request until the user logs in whenever ErrorHandler.hasMusicUCookie() is false.
 * The login dialog is shown from a FragmentActivity once that activity is resumed. The dialog's
 * dismiss callback decides the outcome: success continues the chain with onNext, and failure ends
 * it with 500. Requests with a voice-scheme URI are reported to VoiceLoginTracker before the
 * dialog is shown and again after a successful login, keyed by their path.
 */
package com.netease.cloudmusic.tv.utils.redirect.handler

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.app.dialog.LoginDialog
import com.netease.cloudmusic.core.ErrorHandler
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.tv.commentcalender.CommentCalenderActivity
import com.netease.cloudmusic.utils.IotLogger
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest

/**
 * 登录拦截器，如果未登录的话就需要弹窗进行拦截
 */
class LoginInterceptor : UriInterceptor {
    override fun intercept(request: UriRequest, callback: UriCallback) {
        if (!ErrorHandler.hasMusicUCookie()) {
            IotLogger.recordDebug("LoginInterceptor", "uri: = ${request.uri}, context = ${request.context}")
            // For a path /a/b the key is a_b. The same key ties the voice report made before login
            // to the one made after success.
            val performanceKey = request.uri.pathSegments.joinToString("_")
            val isVoice = request.uri.scheme == "voice"
            if (isVoice) {
                VoiceLoginTracker.report(false, performanceKey)
            }
            (request.context as? FragmentActivity)?.run {

                // For requests from CommentCalenderActivity, the dialog is not hosted by the
                // requesting activity. It is hosted by each MainActivity found among the current
                // activities, and this branch sends no success voice report.
                if (request.context is CommentCalenderActivity) {
                    IotLogger.verbose("SourceFragmentBase","intercept1")

                    NeteaseMusicApplication.getInstance().currentActivities?.forEach {
                        val activity = it.get()
                        if (activity is MainActivity) {
                            IotLogger.verbose("SourceFragmentBase","intercept2")
                            // launchWhenResumed defers the dialog until this activity is resumed,
                            // so the callback is not answered before then.
                            activity.lifecycleScope.launchWhenResumed {
                                LoginDialog.show(
                                    activity.supportFragmentManager,
                                    onDismissCallback = { isSuccess ->
                                        if (isSuccess) {
                                            callback.onNext()
                                        } else {
                                            callback.onComplete(500)
                                        }
                                    }
                                )
                            }
                        }
                    }
                } else {
                    lifecycleScope.launchWhenResumed {
                        LoginDialog.show(
                            supportFragmentManager,
                            onDismissCallback = { isSuccess ->
                                if (isSuccess) {
                                    if (isVoice) {
                                        VoiceLoginTracker.report(true, performanceKey)
                                    }
                                    callback.onNext()
                                } else {
                                    callback.onComplete(500)
                                }
                            }
                        )
                    }
                }
            } ?: callback.onComplete(500)
        } else {
            callback.onNext()
        }
    }

}
