/*
 * Builds the two Retrofit clients and the API error handler their decoder reports to. Each client
 * is created lazily from a copy of the ApiClient OkHttp client, with extra interceptors placed
 * ahead of its own, then wired to converter and call adapter factories. The debug and release
 * clients are built by identical steps apart from their log message.
 */
package com.netease.cloudmusic.network.retrofit

import com.netease.cloudmusic.appground.AppGroundManager3
import com.netease.cloudmusic.common.ServiceFacade
import com.netease.cloudmusic.core.CoreConstants
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig
import com.netease.cloudmusic.domain.DomainConfig
import com.netease.cloudmusic.network.ApiClient
import com.netease.cloudmusic.network.cache.IotCacheSetup
import com.netease.cloudmusic.network.interceptor.CacheInterceptor
import com.netease.cloudmusic.network.interceptor.CacheReadInterceptor
import com.netease.cloudmusic.network.interceptor.DebugInterceptor
import com.netease.cloudmusic.network.interceptor.DecryptInterceptor
import com.netease.cloudmusic.network.retrofit.adapter.ApiResultCallAdapterFactory
import com.netease.cloudmusic.network.retrofit.adapter.BodyCallAdapterFactory
import com.netease.cloudmusic.network.retrofit.adapter.DelegatingCallAdapterFactory
import com.netease.cloudmusic.network.retrofit.adapter.LiveDataCallAdapterFactory
import com.netease.cloudmusic.network.retrofit.decoding.ApiErrorListener
import com.netease.cloudmusic.network.retrofit.decoding.DecoderConverterFactory
import com.netease.cloudmusic.network.retrofit.interceptor.HeaderInterceptor
import com.netease.cloudmusic.network.utils.NetLog
import com.netease.cloudmusic.service.api.ILoginService
import com.netease.cloudmusic.utils.IotLogger
import com.netease.cloudmusic.utils.ToastUtils
import retrofit2.Retrofit
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Logs every reported result with its raw JSON, then acts only on code 301, handing logout to the
 * login service, and code 308, showing a long toast; other codes are just logged.
 */
val resultHandler = object : ApiErrorListener {
    override fun onApiError(apiResult: ApiResult<*>, json: String) {
        IotLogger.logWith("retrofit_301", "onProcessCodeMainThread: $apiResult, json $json")
        if (apiResult.code == 301) {//登录失效
            IotLogger.logWith("retrofit_301", "交给登录库处理")
            // With no current activity the logout hand-off is skipped.
            AppGroundManager3.getCurrentActivity()?.run {
                ServiceFacade.get(ILoginService::class.java).handlePreLogout(this)
            }
        } else if (apiResult.code == 308) {
            ToastUtils.showLongStringRes(CoreConstants.toastTextRes)
        }
    }
}
private val debugRetrofit: Retrofit by lazy {
    // newBuilder copies the base client, so interceptors added below do not change it.
    val builder = ApiClient.getInstance().getOkHttpClient().newBuilder()
    // Each insert at index 0 goes before the previous one, so requests pass SignedParamsBuilder,
    // HeaderInterceptor, the cache interceptors and DecryptInterceptor in that order, all before
    // the base client's interceptors.
    builder.interceptors().run {
        add(0, DecryptInterceptor())
        add(0, CacheInterceptor())
        add(0, CacheReadInterceptor())
        add(0, IotCacheSetup.getInterceptor())
        add(0, HeaderInterceptor)
        add(0, SignedParamsBuilder())
    }
    // DebugInterceptor goes after all others, and only when this config flag, defaulting to false,
    // is on.
    if (ServiceFacade.get(ICustomConfig::class.java)
            .getMainAppCustomConfig(
                false,
                "network#isSpecifiedStringOpen"
            )
    ) builder.addInterceptor(DebugInterceptor())
    // Retrofit uses the first factory that returns non-null, so ApiResultConverterFactory takes
    // ApiResult<JSONObject> before DecoderConverterFactory sees it; call adapters are picked the
    // same way.
    val retrofit = Retrofit.Builder().baseUrl(DomainConfig.getInstance().defaultUrl)
        .addConverterFactory(ApiResultConverterFactory())
        .addConverterFactory(DecoderConverterFactory(DecoderConfig(), moshi = RetrofitProvider.getMoshi(), errorListener = resultHandler))
        .addConverterFactory(ScalarsConverterFactory.create()).addCallAdapterFactory(DelegatingCallAdapterFactory())
        .addCallAdapterFactory(LiveDataCallAdapterFactory())
        .addCallAdapterFactory(ApiResultCallAdapterFactory())
        .addCallAdapterFactory(BodyCallAdapterFactory()).client(builder.build()).build()
    NetLog.debug("DEBUG RETROFIT INIT")
    retrofit
}
/**
 * Built by the same steps as the debug client above.
 */
private val releaseRetrofit: Retrofit by lazy {
    val builder = ApiClient.getInstance().getOkHttpClient().newBuilder()
    builder.interceptors().run {
        add(0, DecryptInterceptor())
        add(0, CacheInterceptor())
        add(0, CacheReadInterceptor())
        add(0, IotCacheSetup.getInterceptor())
        add(0, HeaderInterceptor)
        add(0, SignedParamsBuilder())
    }
    if (ServiceFacade.get(ICustomConfig::class.java)
            .getMainAppCustomConfig(
                false,
                "network#isSpecifiedStringOpen"
            )
    ) builder.addInterceptor(DebugInterceptor())
    val retrofit = Retrofit.Builder().baseUrl(DomainConfig.getInstance().defaultUrl)
        .addConverterFactory(ApiResultConverterFactory())
        .addConverterFactory(DecoderConverterFactory(DecoderConfig(), moshi = RetrofitProvider.getMoshi(), errorListener = resultHandler))
        .addConverterFactory(ScalarsConverterFactory.create()).addCallAdapterFactory(DelegatingCallAdapterFactory())
        .addCallAdapterFactory(LiveDataCallAdapterFactory())
        .addCallAdapterFactory(ApiResultCallAdapterFactory())
        .addCallAdapterFactory(BodyCallAdapterFactory()).client(builder.build()).build()
    NetLog.debug("RELEASE RETROFIT INIT")
    retrofit
}
/**
 * Reading either property runs its lazy build once; Kotlin's default lazy is synchronized, so
 * concurrent first reads share one instance.
 */
val debugRetrofitInstance get() = debugRetrofit
val releaseRetrofitInstance get() = releaseRetrofit
