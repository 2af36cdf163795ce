/*
 * The loader runs a request, converts successful data and wraps every outcome in a LoadResult
 * keyed by the input, so callers never see exceptions.
 */
package com.netease.cloudmusic.core.livedata.remote

import com.netease.cloudmusic.common.state.LoadResult
import com.netease.cloudmusic.network.retrofit.ApiResult

open class ResultLoader {

    /**
     * 自动包装异常，不做转换，交给[loadDataConvert]处理
     * @return LoadResult<P, R>
     */
    open suspend fun <P, R> loadData(
        input: P, block: suspend (P) -> ApiResult<R>
    ): LoadResult<P, R> = loadDataConvert(input, block)

    /**
     * 网络IO，请求结果经过convert转换后包装成LoadResult，异常都包装成错误结果
     * @param block suspend (P) -> ApiResult<M>
     * @param convert suspend (M) -> R
     * @return LoadResult<P, R>
     */
    open suspend fun <P, R, M> loadDataConvert(
            input: P, block: suspend (P) -> ApiResult<M>, convert: suspend (M) -> R = { it as R }
    ): LoadResult<P, R> {
        // 请求时发生的异常包装成错误结果
        val apiResult = try {
            block(input)
        } catch (e: Throwable) {
            // A thrown request returns at once with only the exception, with no code or message,
            // and convert is skipped.
            return LoadResult.error(input, error = e)
        }
        // 进到convert中的则都是内部的异常，需要在里面处理一下
        try {
            // A failed ApiResult keeps its exception, code and message in the error result.
            if (!apiResult.isSuccess) {
                return LoadResult.error(input, null, error = apiResult.exception, code = apiResult.code, message = apiResult.message)
            }
            val dataResult = apiResult.data
            // convert runs only on successful data, and anything it throws is caught below as an
            // error result.
            return LoadResult.success(input, convert(dataResult as M))
        } catch (e: Throwable) {
            return LoadResult.error(input, error = e)
        }
    }
}
