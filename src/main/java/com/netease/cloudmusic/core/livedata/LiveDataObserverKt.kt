/*
 * Extension functions observe a LiveData of LoadResult and dispatch each emission by its status.
 * observeDefault sends SUCCESS, ERROR and LOADING to optional callbacks, and on ERROR it can also
 * pass the result to ErrorHandler. observeOnce wraps a caller's observer and detaches it after the
 * first success or error. Both register an anonymous observer that can remove itself through this.
 */
package com.netease.cloudmusic.core.livedata

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.common.framework.state.Status
import com.netease.cloudmusic.core.ErrorHandler

fun <P, R> LiveData<LoadResult<P, R>>.observeDefault(
    owner: LifecycleOwner,
    once: Boolean = false,
    handleError: Boolean = true,
    onSuccess: ((LoadResult<P, R>) -> Unit)? = null,
    onError: ((LoadResult<P, R>) -> Unit)? = null,
    onLoading: ((LoadResult<P, R>) -> Unit)? = null,
    onData: ((P, R) -> Unit)? = null
) {
    observe(owner, object : Observer<LoadResult<P, R>> {
        override fun onChanged(result: LoadResult<P, R>?) {
            // Null emissions are dropped before any callback runs.
            result ?: return
            when (result.status) {
                Status.SUCCESS -> {
                    // With once set, the observer detaches on the first terminal result, so a
                    // later success or error is not delivered.
                    if (once) removeObserver(this)
                    onSuccess?.invoke(result)
                    // onData runs only when both payload and value are non-null, while onSuccess
                    // runs for every success.
                    if (result.payload != null && result.value != null) {
                        onData?.invoke(result.payload!!, result.value!!)
                    }
                }
                Status.ERROR -> {
                    if (once) removeObserver(this)
                    onError?.invoke(result)
                    result.error?.printStackTrace()
                    // With handleError left true, every error goes to the shared handler after
                    // onError, so the caller's callback does not replace it.
                    if (handleError) {
                        ErrorHandler.handleTaskError(result)
                    }
                }
                Status.LOADING -> {
                    onLoading?.invoke(result)
                }
                else -> {

                }
            }
        }
    })
}

/**
 * 成功或失败后自动移除观察者，其余情况与普通的observe相同
 */
fun <P, R> LiveData<LoadResult<P, R>>.observeOnce(
    owner: LifecycleOwner, observer: Observer<LoadResult<P, R>>
) {
    observe(owner, object : Observer<LoadResult<P, R>> {
        override fun onChanged(result: LoadResult<P, R>?) {
            when (result?.status) {
                Status.SUCCESS -> {
                    removeObserver(this) // 避免重复通知
                }
                Status.ERROR -> {
                    removeObserver(this)
                }
                else -> {

                }
            }
            // The terminal result, or a null one, is still forwarded after removal, so the wrapped
            // observer sees it exactly once.
            observer.onChanged(result)
        }
    })
}
