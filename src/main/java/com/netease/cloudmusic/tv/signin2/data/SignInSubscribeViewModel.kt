/*
 * Sends subscription requests through SequentLoader's loadSequent in the scope given at
 * construction, publishing each result as a LoadResult tagged with the caller's flag.
 */
package com.netease.cloudmusic.tv.signin2.data

import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.SequentLoader
import com.netease.cloudmusic.core.livedata.remote.fetchLiveData
import com.netease.cloudmusic.network.retrofit.RetrofitProvider
import com.netease.cloudmusic.tv.signin2.bean.SignInSubscribeVO
import kotlinx.coroutines.CoroutineScope

class SignInSubscribeViewModel(scope: CoroutineScope) : SequentLoader<LoadResult<Boolean, SignInSubscribeVO>>(scope) {

    /**
     * Created on first use and then reused for every later request from this view model.
     */
    val api: SignInApi by lazy { RetrofitProvider.createDefaultRetrofit().create(SignInApi::class.java) }

    fun subscribe(cancelSubscribe: Boolean) {
        loadSequent {
            // The same Boolean goes to fetchLiveData and loadData, so the emitted LoadResult
            // carries the flag the caller passed in.
            fetchLiveData(cancelSubscribe) {
                loadData(cancelSubscribe) { api.subscribe(!cancelSubscribe) }
            }
        }
    }
}
