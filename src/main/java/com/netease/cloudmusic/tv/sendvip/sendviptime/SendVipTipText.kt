/*
 * Caches one SendVipTipText fetched from SendVipApi in companion state for twelve hours and hands
 * it to callers through a callback. fetchText returns the cached instance immediately while it is
 * fresh. Otherwise it launches in the caller's scope on Main, runs the request on IO, stores
 * non-null successful data through updateCache, and then calls back on Main with the data or the
 * error. instance and lastUpdateTime are shared process-wide, and only updateCache is
 * synchronized.
 */
package com.netease.cloudmusic.tv.sendvip.sendviptime

import com.netease.cloudmusic.INoProguard
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.sendvip.api.SendVipApi
import java.io.Serializable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

data class SendVipTipText(
    val imagePathString: String = "",
    val text: String = "",
    val shortText: String = "",
    val dialogTitle: String = "",
    val dialogContent: String = "",
    val levitatedBallTitle: String = "",
) :Serializable, INoProguard{
    companion object{
        private const val serialVersionUID: Long = -4319303062423587093L

        /**
         * Last successfully fetched config, or null until the first successful request.
         */
        private var instance: SendVipTipText? = null

        /**
         * Set together with instance, so null means nothing has been cached yet.
         */
        private var lastUpdateTime: Long? = null

        // 缓存过期时间：12小时
        const val EXPIRATION_TIME: Long = 12 * 60 * 60 * 1000L

        private val api: SendVipApi by lazy { RetrofitProvider.createDefaultRetrofit().create(SendVipApi::class.java) }

        // 判断缓存是否过期
        private fun isCacheExpired(): Boolean {
            // A null lastUpdateTime counts as 0, so the difference is the full current epoch time
            // and the cache reads as expired.
            return System.currentTimeMillis() - (lastUpdateTime?:0) > EXPIRATION_TIME
        }

        /*
            更新本地缓存的赠送相关的配置
         */
        @Synchronized
        private fun updateCache(text : SendVipTipText) {
            instance = text
            lastUpdateTime = System.currentTimeMillis()
        }

        /**
         *  获取赠送相关的配置，如果缓存没过期，返回缓存在 onSuccess() 中，否则从网络请求新的配置
         */
        fun fetchText(scope: CoroutineScope, onSuccess: (SendVipTipText?, Throwable?) -> Unit) {
            // On a cache hit the callback runs synchronously on the calling thread, before
            // fetchText returns.
            if (instance != null && !isCacheExpired()) {
                onSuccess(instance, null)
            } else {
                scope.launch(Dispatchers.Main) {
                    var text: SendVipTipText? = null
                    var exception: Throwable? = null
                    withContext(Dispatchers.IO) {
                        runCatching {
                            api.getSendVipTipText()
                        }.onSuccess {
                            // A response that reports failure leaves text null and passes its
                            // exception to the callback.
                            if (it.isSuccess){
                                text = it.data
                                // Successful data that is null leaves the cache untouched, so the
                                // callback receives (null, null).
                                text?.let { it1 -> updateCache(it1) }
                            }else{
                                exception = it.exception
                            }
                        }.onFailure {
                            exception = it
                        }
                    }
                    // Runs back on Main after the IO block finishes, and only if the scope has not
                    // been cancelled.
                    onSuccess.invoke(text, exception)
                }
            }
        }
    }
}
