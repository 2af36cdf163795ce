/*
 * Routes a request to a cashier dialog when isCNMobile() holds and ends the router chain there; on
 * other devices the chain continues. intercept picks a host Context and passes it to
 * CashierDialogHelper.showCashierDialog. That helper reads a background image URL from
 * ICustomConfig, inflates a layout, loads the image into it and shows a dialog built through
 * TvDialogHelper. No state is kept between calls.
 */
package com.netease.cloudmusic.tv.utils.redirect.handler

import android.content.Context
import android.view.LayoutInflater
import androidx.fragment.app.FragmentActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.cloudmusic.NeteaseMusicApplication
import com.netease.cloudmusic.app.dialog.TvDialogHelper
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.iot.device.isCNMobile
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.tv.ui.loadImage
import com.netease.cloudmusic.utils.ViewUtils
import com.sankuai.waimai.router.core.UriCallback
import com.sankuai.waimai.router.core.UriInterceptor
import com.sankuai.waimai.router.core.UriRequest

class CashierInterceptor : UriInterceptor {
    override fun intercept(request: UriRequest, callback: UriCallback) {
        if (isCNMobile()) {
            // A request context that is not a FragmentActivity is replaced by the application's
            // current activity. If that is also null, no dialog can be shown, so the request
            // passes to the next handler instead of completing.
            val context =
                if (request.context is FragmentActivity) request.context else NeteaseMusicApplication.getInstance().currentActivity
            if (context != null) {
                CashierDialogHelper.showCashierDialog(context)
                callback.onComplete(200)
            } else {
                callback.onNext()
            }
        } else {
            callback.onNext()
        }
    }

    companion object CashierDialogHelper {
        //展示中国移动收银台弹窗
        fun showCashierDialog(context: Context) {
            val customConfig = ServiceFacade.get(ICustomConfig::class.java)
            // When the config service is absent or returns null, the same fallback URL is used, so
            // cashierBgUrl is never null.
            val cashierBgUrl =
                customConfig?.getAppCustomConfig(
                    "IuRPVVmc3WWul9fT",
                    "https://img.example/obj/cashier_bg.png",
                    "iot#chinaMobileCashier"
                )
                    ?: "https://img.example/obj/cashier_bg.png"
            val cashierView = LayoutInflater.from(context).inflate(R.layout.c5, null)
            val cashierImage =
                cashierView.findViewById<SimpleDraweeView>(R.id.id)
            // The image is requested at 516 by 300 dp, converted to pixels.
            cashierImage.loadImage(cashierBgUrl, ViewUtils.dp2pxInt(516), ViewUtils.dp2pxInt(300))
            val dialogBuilder =
                TvDialogHelper.createDialogBuilder(context, false, 2697513, 0.54f)
                    .customView(cashierView, false)

            val dialog = dialogBuilder.build()
            // The dialog is shown at once with no dismiss handling, and intercept completes with
            // 200 as soon as this returns, without waiting for the user.
            dialog.show()
        }
    }
}
