/*
 * Offers one suspending call that fetches update info through an UpdateService. The service is
 * created lazily from the default Retrofit on first use. The call logs the response data, and any
 * exception is printed and turned into a null result.
 */
package com.netease.cloudmusic.tv.setting.api

import com.netease.cloudmusic.appupdate.meta.UpdateInfo
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.utils.IotLogger

import java.io.IOException

object UpdateApi {

    private val serviceLazy = lazy {
        RetrofitProvider.createDefaultRetrofit().create(UpdateService::class.java)
    }

    private val service: UpdateService
    get() = serviceLazy.value

    suspend fun fetchUpdateInfo(): ApiResult<UpdateInfo>? {
        try {
            return service.getUpdateInfo()
            .apply {
                IotLogger.log("CheckoutUpdateApi", data.toString())
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // This is reached only after an exception, so callers must treat null as failure.
        return null
    }

}
