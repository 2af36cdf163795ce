/*
 * Retrofit converter factory that claims only ApiResult<JSONObject> return types, giving each one
 * an ApiResultConverter with this factory's decoder; any other type gets null, so Retrofit asks
 * the next registered factory.
 */
package com.netease.cloudmusic.network.retrofit

import com.netease.cloudmusic.network.retrofit.converter.ResponseBodyConverter
import com.netease.cloudmusic.network.retrofit.converter.StringResponseBodyConverter
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit

class ApiResultConverterFactory(
    private var decoder: ResponseBodyConverter = StringResponseBodyConverter()
) : Converter.Factory() {
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        if (type is ParameterizedType && type.rawType == ApiResult::class.java) {
            val actualTypeArguments = type.actualTypeArguments
            // Any other type argument, such as ApiResult<String>, is declined and left to later
            // factories; a raw ApiResult fails the check above.
            if (actualTypeArguments.size == 1 && actualTypeArguments[0] == JSONObject::class.java) {
                return  ApiResultConverter(decoder)
            }
        }
        return null
    }
}
