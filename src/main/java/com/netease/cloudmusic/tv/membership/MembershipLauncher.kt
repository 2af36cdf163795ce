/*
 * Opens the member-rights screen through a URL redirect, but only when the network is available;
 * otherwise it shows a network-unavailable toast instead.
 */
package com.netease.cloudmusic.tv.membership

import android.content.Context
import com.netease.cloudmusic.DialogUtils
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.utils.redirect.UrlRedirector
import com.netease.cloudmusic.utils.NeteaseMusicUtils
import com.netease.iot.base.vip.meta.VipTypeEnum

class MembershipLauncher {

    companion object {
        @JvmStatic
        fun launch(context: Context, vte: VipTypeEnum?) {
            if (!NeteaseMusicUtils.isNetworkAvailable()) {
                DialogUtils.showToastById(R.string.network_unavailable)
            } else {
                // A null vte sends null params; otherwise the single tab param carries vte's type
                // as a string.
                UrlRedirector.redirectWithParams(context, "membership/MemberRightActivity", vte?.run { mapOf("tab" to type.toString()) })
            }
        }
    }
}
