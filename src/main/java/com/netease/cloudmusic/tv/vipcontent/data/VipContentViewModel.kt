/*
 * Base class for the VIP content view models. A subclass supplies createResult, and result runs it
 * again each time refresh fires, so observers get a fresh load on every refresh. The class also
 * holds one VipApi built from the default Retrofit and a helper that loads a response and converts
 * it, with a fallback.
 */
package com.netease.cloudmusic.tv.vipcontent.data

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.core.livedata.remote.ResultLoader
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.network.retrofit.RetrofitProvider

abstract class VipContentViewModel : ResultLoader() {
    val simpleName = javaClass.simpleName

    val api = RetrofitProvider.createDefaultRetrofit().create(VipApi::class.java)

    private val refreshTrigger = MutableLiveData<Unit>()
    /**
     * switchMap swaps in a new source from createResult on each trigger, so nothing loads until
     * refresh is called while result is observed.
     */
    val result: LiveData<out LoadResult<Unit, *>> = refreshTrigger.switchMap {
        createResult()
    }

    fun refresh() {
        // postValue works from any thread; several posts made before the main thread runs may
        // collapse into one reload.
        refreshTrigger.postValue(Unit)
    }

    protected abstract fun createResult(): LiveData<out LoadResult<Unit, *>>

    // Falls back to convertDefault when the request is not successful or anything throws.
    suspend fun <P, R, M> loadConverted(
        params: P,
        loadFunc: suspend (param: P) -> ApiResult<M>,
        convert: suspend (data: M) -> R,
        convertDefault: suspend () -> R,
    ): LoadResult<P, R> {
        return try {
            val loadResult = loadFunc(params)
            if (loadResult.isSuccess) {
                LoadResult.success(params, convert(loadResult.data as M))
            } else {
                LoadResult.success(params, convertDefault())
            }
        } catch (e: Throwable) {
            LoadResult.success(params, convertDefault())
        }
    }
}
