/*
 * Helpers that turn request data into strings for CDN query parameters and tokens. gzipBase64
 * compresses text and Base64-encodes it without line breaks, extractFormField flattens an OkHttp
 * FormBody into encoded name=value pairs, and joinKeyValue builds the name=value pieces that
 * RequestRewriters feeds into its hash.
 */
package com.netease.cloudmusic.network.cache2

import android.util.Base64
import java.io.ByteArrayOutputStream
import java.util.zip.GZIPOutputStream
import okhttp3.FormBody

object CdnParamUtils {
    /**
     * GZIP Base64
     */
    fun gzipBase64(value: String?): String? {
        // Null or empty input yields null, so callers can skip setting a parameter; any exception
        // during compression also ends in null.
        if (value.isNullOrEmpty()) {
            return null
        }
        try {
            val outputStream = ByteArrayOutputStream()
            // use closes the GZIP stream, which writes the trailer into outputStream before its
            // bytes are read below.
            GZIPOutputStream(outputStream).use { gzipOutputStream ->
                gzipOutputStream.write(value.toByteArray())
                gzipOutputStream.finish()
            }

            val bytes = outputStream.toByteArray()
            return Base64.encodeToString(bytes, Base64.NO_WRAP)
        } catch (ex: Exception) {
        }
        return null
    }

    /**
     * 解析Form提交的参数
     * @param keys 如果为空, 则返回所有key=value; 否则只返回名称等于keys的项.
     */
    fun extractFormField(requestBody: FormBody?, keys: String?): String? {
        if (requestBody == null) {
            return null
        }
        val targetStr = StringBuilder()
        if (keys.isNullOrEmpty()) {
            for (index in 0 until requestBody.size()) {
                targetStr.append(requestBody.encodedName(index))
                    .append("=")
                    .append(requestBody.encodedValue(index))
                // No '&' follows the last pair, so form a=1, b=2 gives "a=1&b=2".
                if (index == requestBody.size() - 1) {
                    continue
                }
                targetStr.append("&")
            }
            return targetStr.toString().trim()
        }
        for (index in 0 until requestBody.size()) {
            // Names are compared in their encoded form, and each match is appended with no
            // separator, so key "b" on a=1, b=2 gives "b=2".
            if (keys == requestBody.encodedName(index)) {
                targetStr.append(requestBody.encodedName(index))
                    .append("=")
                    .append(requestBody.encodedValue(index))
            }
        }
        return targetStr.toString().trim()
    }

    /**
     * 拼合属性和属性值, 返回key=value格式.
     */
    fun joinKeyValue(key: String, value: String): String {
        return "$key=$value"
    }
}
