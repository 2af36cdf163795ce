/*
 * A load result that carries, beside the status, value and error of Resource2, the request payload
 * plus an error code and message. The companion factories pair each status with the fields that
 * apply to it.
 */
package com.netease.cloudmusic.common.state

open class LoadResult<P, R>(
    override val status: LoadState2,
    val payload: P?,
    override val value: R? = null,
    override val error: Throwable? = null,
    open val code: Int = 0,
    open val message: String? = null,
) : Resource2<R>(status, value, error) {

    companion object {
        fun <T1, T2> loading(payload: T1?): LoadResult<T1, T2> {
            // A loading result holds only the payload, with no value, error, code or message.
            return LoadResult(LoadState2.LOADING, payload)
        }

        fun <T1, T2> success(payload: T1?, data: T2?): LoadResult<T1, T2> {
            return LoadResult(LoadState2.SUCCESS, payload, data)
        }

        fun <T1, T2> error(
            payload: T1?,
            data: T2? = null,
            error: Throwable? = null,
            code: Int = 0,
            message: String? = null
        ): LoadResult<T1, T2> {
            // When not given, code stays 0 and message stays null.
            return LoadResult(LoadState2.ERROR, payload, data, error, code, message)
        }
    }
}
