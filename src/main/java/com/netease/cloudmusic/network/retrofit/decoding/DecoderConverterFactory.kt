/*
 * Turns Retrofit response bodies into typed objects. The ResponseBodyConverter first yields the
 * body as text, and Moshi then parses that text; request bodies go straight to Moshi's stock
 * converter. Parsing also passes the X-TraceId header and any trp rules to the reader, and it
 * fails when the result is null or the document is left unfinished. A decoded ApiResult with a
 * code other than 200 goes to ResponseDispatcher and then to the optional ApiErrorListener, unless
 * the method's IntArrayTag lists that code.
 */
package com.netease.cloudmusic.network.retrofit.decoding

import android.util.Log

import com.netease.cloudmusic.meta.BaseData
import com.netease.cloudmusic.network.callback2.ResponseDispatcher
import com.netease.cloudmusic.network.exception.CMNetworkIOException
import com.netease.cloudmusic.network.exception.HttpCodeException
import com.netease.cloudmusic.network.retrofit.ApiResult
import com.netease.cloudmusic.network.retrofit.adapter.CapturingResponseBody
import com.netease.cloudmusic.network.retrofit.annotation.IntArrayTag
import com.netease.cloudmusic.network.retrofit.converter.ResponseBodyConverter
import com.netease.cloudmusic.utils.AppUtils
import com.squareup.moshi.ContextJsonReader
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Type

import okhttp3.RequestBody
import okhttp3.ResponseBody

import okio.ByteString.Companion.decodeHex
import okio.buffer
import okio.source

import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class DecoderConverterFactory(
    private var decoder: ResponseBodyConverter,
    private val moshi: Moshi,
    val errorListener: ApiErrorListener?
) :
    Converter.Factory() {
    private val converterFactory = MoshiConverterFactory.create(moshi)

    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<*, RequestBody> {
        // 请求体直接交给Moshi转换
        return converterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)!!
    }


    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>?,
        retrofit: Retrofit
    ): Converter<ResponseBody, *> {
        /**
         * 返回值解码
         * type 返回值类型
         * annotations 方法注解
         */
        val ignoreCodes = annotations?.filterIsInstance<IntArrayTag>()?.firstOrNull()?.value
        return DecoderBodyConverter(moshi.adapter(type, Util.jsonAnnotations(annotations!!)), decoder, ignoreCodes)
    }

    /**
     * 转型是相对于http return body类型的
     * 没转型之前，为http的responseBody类型
     * 转型之后，为方法返回值的类型
     */
    inner class DecoderBodyConverter(
        private val adapter: JsonAdapter<Any>,
        private val decoder: ResponseBodyConverter,
        private val ignoredErrorCodes: IntArray?
    ) :
        Converter<ResponseBody, Any> {

        override fun convert(value: ResponseBody): Any {
            val jsonString = decoder.convert(value)
            // value is still passed so decodeJson can close it and read headers from a
            // CapturingResponseBody.
            return decodeJson(jsonString, value)
        }

        private val utf8Bom = "EFBBBF".decodeHex()

        /**
         * use closes the ResponseBody on every exit, including the throws below.
         */
        fun decodeJson(jsonString: String, value: ResponseBody) = value.use { _ ->
            val source = jsonString.toByteArray().inputStream().source().buffer()

            fun skipBom() {
                // Skips the utf8Bom bytes only when they begin the buffer; otherwise nothing is
                // consumed.
                if (source.rangeEquals(0, utf8Bom)) {
                    source.skip(utf8Bom.size.toLong())
                }
            }
            skipBom()

            val reader: JsonReader = ContextJsonReader(JsonReader.of(source)).apply {
                if (value is CapturingResponseBody) {
                    setTraceId(value.response.header("X-TraceId"))
                }
                val trpIndex1 = jsonString.indexOf("\"trp\":{\"rules\":[\"")
                val trpIndex2 = if (trpIndex1 > 0) jsonString.indexOf("\"]}", trpIndex1) else -1
                if (trpIndex1 > 0 && trpIndex1 < trpIndex2) {
                    // 17 is the length of the "trp":{"rules":[" marker, so the substring starts at
                    // the first rule. For example, "trp":{"rules":["a","b"]} yields a","b, which
                    // splits into a and b.
                    setTrpList(BaseData.parseTrp(jsonString.substring(trpIndex1 + 17, trpIndex2).split("\",\"")))
                }
            }

            val result = try {
                adapter.fromJson(reader)
            } catch (e: JsonDataException) {
                // A body that doesn't match the expected type is first offered to
                // ResponseDispatcher as text. If it claims the body, the call fails with
                // HttpCodeException(14); otherwise the parse error is wrapped.
                return@use if (ResponseDispatcher.dispatchText(jsonString, null)) {
                    throw HttpCodeException(14)
                } else {
                    throw CMNetworkIOException(e)
                }
            }
            /**
             * peek：获取JsonReader中下一个Token的类型
             */
            if (reader.peek() != JsonReader.Token.END_DOCUMENT) {
                // The reader must stand at the end of the document after the first value.
                throw  CMNetworkIOException(JsonDataException("JSON document was not fully consumed."))
            }

            if (result == null) {
                throw CMNetworkIOException(JsonDataException("JSON DATA NULL"))
            }
            // For example, code 301 on a method without IntArrayTag, where dispatchString returns
            // false and the listener keeps the default codes, is dispatched to the listener, and
            // the ApiResult is still returned.
            if (result is ApiResult<*> && result.code != 200) {
                // 注解中声明的错误码不做额外处理
                if (ignoredErrorCodes == null || !ignoredErrorCodes.contains(result.code)) {
                    if (ResponseDispatcher.dispatchString(result.code, jsonString)) {
                        throw HttpCodeException(14)
                    }
                    // The listener's codes are read for each result, so overriding getErrorCodes
                    // changes which codes reach it.
                    errorListener?.takeIf { result.code in it.getErrorCodes() }?.dispatchApiError(result, jsonString)
                }
            }

            if (AppUtils.isDebuggable()) {
                Log.d("DecoderConverter", result.toString())
            }
            result
        }
    }


}
