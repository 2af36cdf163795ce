/*
 * Holds a load status with an optional value and error, and its boolean getters simply compare
 * status against each state.
 */
package com.netease.cloudmusic.common.state

open class Resource2<T>(
    open val status: LoadState2,
    open val value: T?,
    open val error: Throwable?,
) {
    val isLoading: Boolean
        get() {
            return status == LoadState2.LOADING
        }
    val isError: Boolean
        get() {
            return status == LoadState2.ERROR
        }
    val isSuccess: Boolean
        get() {
            return status == LoadState2.SUCCESS
        }

    /**
     * The empty companion exists so that extension functions can be declared on
     * Resource2.Companion.
     */
    companion object
}
