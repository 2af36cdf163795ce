/*
 * Asks the server whether the current account is still valid and reports the answer through the
 * callback. The request runs on the IO dispatcher and the callback is called on the main
 * dispatcher. Being offline or having the request fail counts as valid, so false comes only from
 * the parser seeing code 301.
 */
package com.netease.cloudmusic.tv.hotel

import com.netease.cloudmusic.app.ui.ToastUtils
import com.netease.cloudmusic.network.RequestFactory
import com.netease.cloudmusic.network.callback.JsonParser
import com.netease.cloudmusic.tv.R
import com.netease.cloudmusic.utils.DeviceInfoUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object AccountValidator {

    /**
     * @param callback 账号失效（code 为 301）时回调 false；无网络、请求异常或其他情况回调 true
     */
    fun checkAccount(scope : CoroutineScope, callback: (Boolean) -> Unit) {
        // When offline, a toast is shown and true is answered at once on the caller's thread, with
        // no coroutine launched.
        if (!DeviceInfoUtils.checkNetworkConnected()) {
            ToastUtils.showToastResource(R.string.bu6)
            callback(true)
            return
        }

        scope.launch(Dispatchers.Main) {
                // Any Throwable here is printed and treated as valid, including a result that is
                // not a Boolean and so fails the cast.
                val isValid = withContext(Dispatchers.IO) {
                try {
                    RequestFactory.createUrlRequest("nuser/account/get")
                        .execute4(JsonParser<Boolean> { jsonObject -> jsonObject.getInt("code") != 301 }, 301) as Boolean
                } catch (e:Throwable) {
                    e.printStackTrace()
                    true
                }
            }
            callback(isValid)
        }
    }

}
