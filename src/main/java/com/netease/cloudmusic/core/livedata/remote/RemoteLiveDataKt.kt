/*
 * The returned LiveData emits a loading result and then the remote result on the IO dispatcher;
 * anything thrown becomes an error result for the same input.
 */
package com.netease.cloudmusic.core.livedata.remote

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.netease.cloudmusic.common.state.LoadResult
import kotlinx.coroutines.Dispatchers

fun <P, T> fetchLiveData(
        input: P,
        remote: suspend (P) -> LoadResult<P, T>
): LiveData<LoadResult<P, T>> = liveData(Dispatchers.IO) {
    emit(LoadResult.loading(input))
    try {
        emit(remote(input))
    } catch (e: Throwable) {
        e.printStackTrace()
        emit(LoadResult.error(input, null, error = e))
    }
}
