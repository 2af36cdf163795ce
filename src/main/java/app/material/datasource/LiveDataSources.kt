/*
 * Builds a main-thread LiveData of DataSource states: it emits loading, then mirrors the optional
 * cache source as successCache values, and runs fetch once unless isEnd accepts the cached value.
 */
package app.material.datasource

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map

import com.netease.aio.material.model.DataSource

import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Dispatchers

fun <T> toLiveData(
        sourceFactory: (() -> LiveData<T>?)? = null,
        isEnd: ((T?) -> Boolean)? = null,
        fetch: (suspend () -> DataSource<T>?)?,
        transform: ((DataSource<T>) -> DataSource<T>)? = null): LiveData<DataSource<T>> {
    return liveData(Dispatchers.Main) {
        emit(DataSource.loading())
        var cached: T? = null
        var handle: DisposableHandle? = null
        handle = sourceFactory?.invoke()?.map {
            cached = it
            DataSource.successCache(it)
        }?.run {
            emitSource(this)
        }
        // cached holds the latest value mapped from the cache source; with no sourceFactory it
        // stays null, so isEnd receives null.
        if (isEnd?.invoke(cached) == true) return@liveData
        val fetched = fetch?.invoke()
        when (fetched?.status) {
            DataSource.Status.SUCCESS -> {
                // Disposing the cache subscription first keeps later cache updates from replacing
                // the fetched result.
                handle?.dispose()
                emit(transform?.invoke(fetched) ?: fetched)
            }
            DataSource.Status.ERROR -> {
                emit(fetched)
            }
            // A missing fetch or a null result is reported as an error with every field null.
            null -> {
                emit(DataSource.error(null, null, null))
            }
            else -> {
                emit(DataSource.error(null, null, null))
            }
        }
    }
}
