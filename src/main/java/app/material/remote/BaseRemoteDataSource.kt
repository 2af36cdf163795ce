/*
 * Turns a suspending call that yields an ApiResult into a DataSource so callers never see a thrown
 * error. getRemoteDataSource runs the call and branches on isSuccess: success carries converted
 * data, message and code, while failure carries message, converted data, exception and code. Any
 * throwable from the call or the converter is caught and becomes an error holding only that
 * throwable. fetchRemoteData is the shortcut when no conversion is needed.
 */
package app.material.remote

import android.util.Log
import com.netease.aio.material.model.ApiResult
import com.netease.aio.material.model.DataSource

/**
 * 额外处理远程数据不同code
 */
open class BaseRemoteDataSource {

    /**
     * 泛型T 网络解析T的类型 如GroupVO 也可以是List类型
     */
    open suspend fun <T : Any> fetchRemoteData(
        function: suspend () -> ApiResult<T>
    ): DataSource<out T> {
        Log.d("BaseRemoteDataSource", "converter needless, start")
        // No converter is passed, so the default cast `it as T` is used and the parsed type and
        // result type are the same.
        return getRemoteDataSource(function)
    }

    /**
     * 泛型A 网络解析的类型 也可以是List类型
     * 泛型T 通过converter方法转换后的T类型 如GroupVO 也可以是List类型
     * 不传converter时直接返回解析结果
     */
    @Suppress("UNCHECKED_CAST")
    open suspend fun <T : Any, A : Any> getRemoteDataSource(
        function: suspend () -> ApiResult<A>,
        converter: suspend (A?) -> T = { it as T }
    ): DataSource<out T> {
        // The try wraps both the network call and every converter invocation, so an exception from
        // either ends in the catch branch.
        return try {
            val apiResult = function.invoke()
            if (apiResult.isSuccess) {
                // 接口成功
                Log.d("BaseRemoteDataSource", "Success ApiResult: $apiResult")
                DataSource.success(
                    converter.invoke(apiResult.data), apiResult.message, apiResult.code
                )
            } else {
                // 接口失败
                Log.d("BaseRemoteDataSource", "Fail ApiResult: $apiResult")
                // The failed branch still runs the converter on the response data, so any payload
                // returned alongside a failure is kept.
                DataSource.error(
                    apiResult.message, converter.invoke(apiResult.data), apiResult.exception
                )
                    .apply {
                        // The code is copied onto the error afterwards so failures keep the
                        // response code just as the success branch does.
                        code = apiResult.code
                    }
            }
        } catch (e: Throwable) {
            Log.d("BaseRemoteDataSource", "getOrElse ApiResult: $e")
            e.printStackTrace()
            // Message and data are null here and no code is set; only the caught throwable is
            // kept.
            DataSource.error(
                null, null, e
            )
        }
    }

}
