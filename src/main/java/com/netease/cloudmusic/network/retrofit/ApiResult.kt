package com.netease.cloudmusic.network.retrofit

/**
 * The envelope of every API answer, {"code": 200, "message": "...", "data": ...}, read by Moshi;
 * code 200 is success. A request that failed before an answer was read carries its exception (and
 * the HTTP status, where there was one) instead.
 */
open class ApiResult<T> @JvmOverloads constructor(
    var code: Int = 0,
    var message: String? = null,
    var data: T? = null
) {
    @Transient
    var exception: Throwable? = null

    @Transient
    var httpCode: Int = 0

    /** The X-TraceId header of the answer. */
    @Transient
    var xTraceId: String? = null

    fun isSuccess(): Boolean = code == 200

    val isSuccess: Boolean
        @JvmName("isSuccessful") get() = isSuccess()

    override fun toString(): String =
        "ApiResult(code=$code, message=$message, data=$data, httpCode=$httpCode, exception=$exception)"

    companion object {
        @JvmStatic
        fun <T> success(data: T?): ApiResult<T> = ApiResult(200, null, data)

        @JvmStatic
        fun <T> failure(exception: Throwable?): ApiResult<T> = ApiResult<T>().apply { this.exception = exception }

        @JvmStatic
        fun <T> error(exception: Throwable?): ApiResult<T> = failure(exception)

        @JvmStatic
        fun <T> fromException(exception: Throwable?): ApiResult<T> = failure(exception)
    }
}
