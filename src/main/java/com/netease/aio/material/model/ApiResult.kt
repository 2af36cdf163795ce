/*
 * Carries one API response as a status code, optional message, payload and IOException. Success
 * means no exception and a code from 200 to 299. The exception factory sets code 0, and the
 * success factory keeps the default 200.
 */
package com.netease.aio.material.model

import androidx.annotation.Keep
import java.io.IOException

/**
 *
 *      数据源数据结构
 *
 */
@Keep
class ApiResult<Data>(
        var code: Int = 200, // 200 是正常
        var message: String? = null,
        var exception: IOException? = null,
        var data: Data? = null
){
        /**
         * An exception overrides the code, so code 200 with an exception still reads as failure.
         */
        val isSuccess: Boolean
            get() = if(exception != null){
                        false
                    }else{
                        code in 200..299
                    }

        override fun toString(): String {
                return "ApiResult(code=$code, message=$message, exception=$exception, data=$data)"
        }

        companion object{
                fun<Data> exception(exception: IOException): ApiResult<Data> {
                        return ApiResult(code = 0, exception = exception)
                }

                fun<Data> success(data: Data?): ApiResult<Data>{
                        return ApiResult(data = data)
                }
        }
}
