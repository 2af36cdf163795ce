/*
 * Turns each outgoing API request into an encrypted form POST. Query and form parameters are
 * gathered into one JSON object, and "header" and "e_r" fields are added. That JSON and the path,
 * with /eapi/ changed to /api/, go to the subclass's encryptParams. The request is then resent to
 * the URL with /api/ changed to /eapi/, carrying a single form field "params". The unencrypted
 * form fields are stored on a CacheableRequest tag so caching can key on them. Requests whose skip
 * header is "true" pass through unchanged.
 */
package com.netease.cloudmusic.network.retrofit.interceptor

import android.annotation.SuppressLint
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.network.cache.CacheableRequest
import com.netease.cloudmusic.network.request.ApiRequest
import com.netease.cloudmusic.network.utils.UrlBuilder
import com.netease.cloudmusic.utils.DebugUtils
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Api接口加密拦截器。
 */
abstract class EncryptInterceptor : Interceptor {

    /**
     * Logging happens only in debuggable builds, so release builds never print parameters.
     */
    private fun log(msg: String) {
        if (DebugUtils.isDebuggable()) {
            Log.d("CMEncryptInterceptor", msg)
        }
    }

    /**
     * 加密params
     *
     * url与params加密后返回string，作为key为params的表单参数发送
     *
     * @param url 接口path，其中 /eapi/ 已替换为 /api/
     * @param params 未加密的参数json字符串
     */
    abstract fun encryptParams(url: String, params: String): String

    @SuppressLint("MagicNumberError")
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()

        val retainEncrypt = request.header("cm_no_encrypt_native_tag_20220105")
        // The header value must equal "true" exactly; any other value, or no header, means the
        // request is encrypted.
        if (!TextUtils.isEmpty(retainEncrypt) && retainEncrypt == "true") {
            // 跳过加密，直接请求
            return chain.proceed(request)
        }
        val url = request.url()
        var apiPath = url.query() // 请求url query
        var apiUrl = url.encodedPath() // 请求url path

        // For ApiRequest tags, the query and path come from Android's Uri, so the path is decoded
        // rather than taken in its OkHttp encoded form.
        if (request.tag() is ApiRequest) {
            val endpoint = Uri.parse(url.toString())
            apiPath = endpoint.query // 请求url query
            apiUrl = endpoint.path.toString() // 请求url path
        }

        // 加密前的请求参数
        val params: MutableMap<String, String> = mutableMapOf()
        // 缓存，原始参数，不走额外的加密参数
        val cacheParams: MutableMap<String, String> = mutableMapOf()

        if (apiPath != null) {
            // Only pairs with exactly one "=" and a non-empty value are kept: "a=1&b&c=2=3&d="
            // yields just a=1.
            val pairs: Array<String> = apiPath.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (pair in pairs) {
                val kv: Array<String> = pair.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                if (kv.size == 2) {
                    params[kv[0]] = kv[1]
                }
            }
        }

        val body = request.body()
        if (body is FormBody) {
            for (i in 0 until body.size()) {
                val name = body.name(i)
                val value = body.value(i)
                // A form field overwrites a query parameter of the same name, and cacheParams
                // holds only the form fields.
                params[name] = value
                // 缓存，原始参数，不走额外的加密参数
                cacheParams[name] = value
            }
        }

        log("Api_Url: $url, Api_Params：$params")

        var paramsJson = JSON.toJSON(params) as JSONObject // 加密前请求参数
        paramsJson["header"] = "{}"
        val tag = request.tag()
        if (tag is ApiRequest) {
            val requestTag = tag.requestTag
            // If the parameters already contain the tag's requestTag key, that boolean sets
            // isRetainCookies and no "e_r" is added.
            if (paramsJson.containsKey(requestTag)) {
                val b = paramsJson.getBoolean(requestTag)
                tag.isRetainCookies = b
            } else {
                var b = tag.isRetainCookies
                // In debug builds the switch can only replace a true flag; a false flag stays
                // false.
                if (DebugUtils.isDebuggable() && b) {
                    // debug阶段受开关控制
                    b = UrlBuilder.isEncryptResponse()
                }
                tag.isRetainCookies = b
                // 响应体加密与否
                paramsJson["e_r"] = b
            }
        } else {
            // 自定义传入request对象
            var b = true
            if (DebugUtils.isDebuggable()) {
                // debug阶段受开关控制
                b = UrlBuilder.isEncryptResponse()
            }
            // 响应体加密与否
            paramsJson["e_r"] = b
        }

        // 非加密参数，实体
        val notEncryptParamsJson = paramsJson.toString()
        log("not encrypt：$notEncryptParamsJson")
        // Only the first "/eapi/" is replaced, and the result is what the subclass encrypts with
        // the parameters.
        val notEncryptApiUrl = "/eapi/".toRegex().replaceFirst(apiUrl, "/api/")
        log("not encrypt url：$notEncryptApiUrl")
        val encryptParams = encryptParams(notEncryptApiUrl, notEncryptParamsJson)

        // 加密后的请求参数
        log("encrypt：$encryptParams")
        val body1 = FormBody.Builder().add("params", encryptParams)
        // The replacement runs on the full URL string, so the original query string stays on the
        // new URL as well as inside "params".
        val encryptUrl = "/api/".toRegex().replaceFirst(url.toString(), "/eapi/")
        log("encrypt url：$encryptUrl")
        // The method becomes POST whatever it was before, because the encrypted form body replaces
        // the original body.
        val newRequest = request.newBuilder().post(body1.build()).url(encryptUrl)

        // 记录原始参数供缓存使用
        val cacheTag = request.tag(CacheableRequest::class.java)
        // An existing cache tag has its params replaced, and the request object is reused;
        // otherwise a new CacheTag is attached to the rebuilt request.
        if (cacheTag != null) {
            cacheTag.params.clear()
            cacheTag.params.putAll(cacheParams)
        } else {
            val originParams = CacheTag()
            originParams.params.putAll(cacheParams)
            newRequest.tag(CacheableRequest::class.java, originParams)
        }

        return chain.proceed(newRequest.build())
    }

    /**
     * A concrete CacheableRequest subtype used only to carry the original form parameters.
     */
    private class CacheTag : CacheableRequest<Any?>()

}
