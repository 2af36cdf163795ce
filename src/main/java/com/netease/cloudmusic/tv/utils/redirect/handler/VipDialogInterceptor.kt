/*
 * Opens a VIP dialog and ends routing when VipDialogHelper.getCashierDeskChannelInfo() returns
 * null; when channel info is present, the request continues. The dialog is shown from the
 * requesting FragmentActivity once that activity is resumed. When the request comes from
 * CommentCalenderActivity, a MainActivity hosts the dialog instead.
 */
package com.netease.cloudmusic.tv.utils.redirect.handler

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.app.dialog.OpenVipDialog
import com.netease.cloudmusic.app.dialog.VipDialogHelper
import com.netease.cloudmusic.tv.activity.MainActivity
import com.netease.cloudmusic.tv.commentcalender.CommentCalenderActivity
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest

class VipDialogInterceptor : UriInterceptor {
    override fun intercept(request: UriRequest, callback: UriCallback) {
        if (VipDialogHelper.getCashierDeskChannelInfo() == null) {
            (request.context as? FragmentActivity)?.run {
                /**
                 * 将activity转换为MainActivity
                 */
                var resActivity: FragmentActivity = this
                // The loop keeps the last MainActivity it finds. If it finds none, resActivity
                // stays the requesting activity.
                if (request.context is CommentCalenderActivity) {
                    NeteaseMusicApplication.getInstance().currentActivities?.forEach {
                        val activity = it.get()
                        if (activity is MainActivity) {
                            resActivity = activity
                        }
                    }
                }
                resActivity.lifecycleScope.launchWhenResumed {
                    OpenVipDialog().show(resActivity.supportFragmentManager, "vip")
                }
            }
            // Completion with 200 happens at once, before the dialog appears. It also happens when
            // the context is not a FragmentActivity and no dialog is shown.
            callback.onComplete(200)
        } else {
            callback.onNext()
        }
    }

}
