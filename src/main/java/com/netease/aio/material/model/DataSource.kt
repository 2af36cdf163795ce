/*
 * Wraps a result in one of four statuses with optional data, message and error, and is mostly
 * created through the companion factories. The factories set the mutable extra fields after
 * construction: code for success and error, successType CACHE for cached results, and progress
 * through the secondary constructor. Only the four primary constructor values take part in the
 * data class equals, hashCode and copy.
 */
package com.netease.aio.material.model

import android.util.Log

/**
 *
 *      数据源数据结构
 *
 */
data class DataSource<T>(val status: Status,
                         val data: T? = null,
                         val message: String? = null,
                         val error: Throwable? = null) {
    var code : Int? = null

    var param : Any? = null



    // 成功的时候有的分网络数据和本地缓存, 默认为网络获取
    var successType : Success = Success.SERVER
    /**
     * Reads param back as P, but the cast is checked only against erased types, so the caller must
     * ask for the type it stored.
     */
    fun<P> getTypeParam(): P?{
        return param as? P
    }

    fun<P> setTypeParams(p : P){
        param = p
    }

    // use for progress
    var progress : Any? = null

    constructor(status: Status,
                data: T? = null,
                message: String? = null,
                error: Throwable? = null,
                progress: Any) : this(status, data, message, error) {
        this.progress = progress
    }

    /**
     * Non-null data is also required, so success(null) gives isSuccess false while isFail is also
     * false.
     */
    val isSuccess : Boolean
        get() = status == Status.SUCCESS && data != null

    val isFail: Boolean
        get() = status == Status.ERROR

    val isLoading: Boolean
        get() = status == Status.LOADING

    enum class Success{CACHE, SERVER}
    enum class Status {SUCCESS, PROGRESS, ERROR, LOADING}

    companion object {

        /**
         * code stays null unless one is passed.
         */
        fun <T> success(data: T?, message: String? = null, code: Int? = null): DataSource<T> {
            Log.d("DataSource", "success")
            val result = DataSource(status = Status.SUCCESS, data = data, message = message, error = null)
            if (code != null){
                result.code = code
            }
            return result
        }

        /**
         * Unlike success, code is always set here, with 0 as the default, and the error's stack
         * trace is printed.
         */
        fun <T> error(message: String?, data: T? = null, error: Throwable?, code: Int = 0): DataSource<T> {
            Log.d("DataSource", "message: $message,  error: $error, code : $code")
            error?.printStackTrace()
            val result = DataSource(Status.ERROR, data, message, error)
            result.code = code
            return result
        }


        fun <T> successCache(data: T?): DataSource<T> {
            Log.d("DataSource", "success")
            val result = DataSource(status = Status.SUCCESS, data = data, message = null, error = null)
            result.successType = Success.CACHE
            return result

        }

        fun <T> loading(message: String? = "", data: T? = null): DataSource<T> {
            Log.d("DataSource", "loading")
            return DataSource(Status.LOADING, data, message, null)

        }
        fun<T> progress(data: T?, progress: Any): DataSource<T>{
            Log.d("DataSource", "progress")
            return DataSource(Status.PROGRESS, data, null, null, progress)
        }
    }
}
