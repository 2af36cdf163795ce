/*
 * Exposes static helpers that call a remote rights service and hand the result back through a
 * callback. Each helper starts a GlobalScope coroutine on Main, runs the request on IO, then calls
 * the callback on Main. Any exception becomes null or false. recycleRights does the list-based
 * work, and the two other recycle helpers only build its argument lists. setUserRight and
 * stopUserRights report success as a Boolean.
 */
package com.netease.cloudmusic.tv.quality

import com.netease.cloudmusic.core.livedata.remote.ResultLoader
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.sendvip.freelimit.bean.UserRightCycleResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VipRightCycleRepository : ResultLoader() {
    companion object {
        /**
         * Built on first use and then shared by every helper below.
         */
        private val service by lazy {
            RetrofitProvider.createDefaultRetrofit().create(UserRightApi::class.java)
        }

        // The callback gets null when the request fails or returns no data.
        @JvmStatic
        @JvmOverloads
        fun recycleRights(
            resourceIdList: List<Long>,
            resourceTypeList: List<Int>,
            callback: ((List<UserRightCycleResult>?) -> Unit)?
        ) {
            // GlobalScope means the request and callback run to the end without being cancelled
            // with any caller.
            GlobalScope.launch(Dispatchers.Main) {
                val res = withContext(Dispatchers.IO) {
                    // joinToString uses the default ", " separator, so ids [5, 6] are sent as "5,
                    // 6". The two lists are sent as separate strings and are not checked for equal
                    // length.
                    runCatching {
                        service.recycleUserRights(
                            resourceIdList = resourceIdList.joinToString(),
                            resourceTypeList = resourceTypeList.joinToString()
                        )
                    }.getOrNull()?.data
                }
                callback?.invoke(res)
            }
        }

        @JvmStatic
        @JvmOverloads
        fun recycleQualityRights(callback: ((List<UserRightCycleResult>?) -> Unit)?) {
            // Ids and types pair by position: id 0 goes with each of the types 25 to 28.
            recycleRights(
                listOf(0, 0, 0, 0),
                listOf(
                    25,
                    26,
                    27,
                    28
                ),
                callback
            )
        }

        // Every id is sent with resource type 17.
        fun recycleRightsForIds(ids: List<Long>, callback: ((List<UserRightCycleResult>?) -> Unit)?) {
            // The type list always has the same size as ids. An empty ids list sends two empty
            // strings.
            recycleRights(ids, ids.map { 17 }, callback)
        }

        fun setUserRight(
            resourceId: Long = 0,
            resourceType: Int,
            callback: ((Boolean) -> Unit)? = null
        ) {
            GlobalScope.launch(Dispatchers.Main) {
                val res = withContext(Dispatchers.IO) {
                    // Comparing with true turns a null response, null data or false into false.
                    runCatching {
                        service.setUserRight(resourceId, resourceType)
                    }.getOrNull()?.data == true
                }
                callback?.invoke(res)
            }
        }

        fun stopUserRights(
            resourceId: Long = 0,
            resourceType: Int,
            callback: ((Boolean) -> Unit)? = null
        ) {
            GlobalScope.launch(Dispatchers.Main) {
                val res = withContext(Dispatchers.IO) {
                    // Gets its Boolean the same way as setUserRight.
                    runCatching {
                        service.stopUserRights(resourceId, resourceType)
                    }.getOrNull()?.data == true
                }
                callback?.invoke(res)
            }
        }
    }
}
