/*
 * Turns an API request into a GET aimed at a CDN. For a POST, the form body is packed into an
 * x-cdn-body query parameter, and an x-cdn-token hash is built from the fields the policy's keys
 * rule names. The host may be swapped for the policy domain, and the first /eapi/ in the path
 * becomes /api/. rewriteRequest drives these steps, and the two private helpers each return an
 * HttpUrl.Builder that it finishes.
 */
package com.netease.cloudmusic.network.cache2

import android.util.Base64
import com.google.common.hash.Hasher
import com.google.common.hash.Hashing
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.Request
import java.io.IOException
import java.nio.charset.Charset

class RequestRewriters {
    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun rewriteRequest(
            request: Request,
            policy: ApiDemoteManager.DemoteConfig.CdnPolicy,
            appInfoProvider: UserSession
        ): Request {
            // Methods other than POST and GET fall through the when and come back as this
            // unchanged copy.
            var newRequest = request.newBuilder().build()
            // The path is read before any rewrite, and the token hash also sees it unrewritten via
            // uriKey, so /eapi/x is hashed while /api/x is sent.
            val oldPath = request.url().url().path
            when (newRequest.method()) {
                "POST" -> {
                    // Null means the body is not a FormBody (or there is none); the URL is then
                    // left as is and no x-cdn-body is added.
                    val hostBuilder = addBodyDigest(newRequest)
                    if (hostBuilder != null) {
                        newRequest = newRequest.newBuilder().url(hostBuilder.build()).build()
                    }
                    // newRequest still carries the form body plus the new x-cdn-body parameter
                    // here, so the token builder keeps that parameter and can hash body fields;
                    // this must run before .get() below drops the body.
                    val hostBuilde = addCdnToken(newRequest, policy.keys, appInfoProvider)
                    if (policy.domain.isNotEmpty()) {
                        hostBuilde.host(policy.domain)
                    }
                    // Only the first /eapi/ occurrence is replaced; a path without it is kept.
                    hostBuilde.encodedPath(oldPath.replaceFirst("/eapi/".toRegex(), "/api/"))
                    newRequest = newRequest.newBuilder()
                        .url(hostBuilde.build())
                        .get()
                        .build()
                    // addHeader appends, so existing values under these names stay alongside the
                    // new ones; any x-cdn header is removed.
                    newRequest = newRequest.newBuilder()
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .addHeader("cm_no_encrypt_native_tag_20220105", "true")
                        .addHeader("x-fbcdn","1")
                        .removeHeader("x-cdn")
                        .build()
                }
                "GET" -> {
                    // A GET has no body, so only the token, host and path change, and a body entry
                    // in the rule hashes as "body=".
                    val hostBuilde = addCdnToken(newRequest, policy.keys, appInfoProvider)
                    if (policy.domain.isNotEmpty()) {
                        hostBuilde.host(policy.domain)
                    }
                    hostBuilde.encodedPath(oldPath.replaceFirst("/eapi/".toRegex(), "/api/"))
                    newRequest = newRequest.newBuilder()
                        .url(hostBuilde.build())
                        .get()
                        .build()
                    newRequest = newRequest.newBuilder()
                        .addHeader("Content-Type", "application/x-www-form-urlencoded")
                        .addHeader("cm_no_encrypt_native_tag_20220105", "true")
                        .addHeader("x-fbcdn","1")
                        .removeHeader("x-cdn")
                        .build()
                }
            }
            return newRequest
        }


        /**
         * Serialises every form pair as a=1&b=2, then gzips and Base64-encodes the result and sets
         * it as x-cdn-body, replacing any existing value.
         */
        private fun addBodyDigest(request: Request, rule: String? = null): HttpUrl.Builder? {
            val requestBody = request.body() as? FormBody
            val originalUrl = request.url()
            val builder = originalUrl.newBuilder()
            val targetStr = StringBuilder()
            if (requestBody != null) {
                for (index in 0 until requestBody.size()) {
                    targetStr.append(requestBody.encodedName(index))
                        .append("=")
                        .append(requestBody.encodedValue(index))
                    if (index != requestBody.size() - 1) {
                        targetStr.append("&")
                    }
                }
                val value = CdnParamUtils.gzipBase64(targetStr.toString())
                // An empty form gives an empty string, so gzipBase64 returns null and the builder
                // comes back without x-cdn-body.
                if (!value.isNullOrEmpty()) {
                    builder.setQueryParameter("x-cdn-body", value)
                }
            } else {
                return null
            }
            return builder
        }

        /**
         * 根据配置规则生成cdn_token
         * 规则例子: uriKey,userId,parameter.music_id
         */
        @Throws(IOException::class)
        private fun addCdnToken(
            request: Request,
            rule: String?,
            userSession: UserSession
        ): HttpUrl.Builder {
            val originalUrl = request.url()
            // Without a rule, no token is added and the URL builder is returned unchanged.
            if (rule.isNullOrEmpty()) {
                return originalUrl.newBuilder()
            }

            // Murmur3 32-bit with seed 0. Each recognised rule entry feeds a key=value string into
            // the hasher in rule order, so reordering the rule changes the token.
            val builder: Hasher =
                Hashing.murmur3_32(0).newHasher()
            // Entries are not trimmed, so " userId" matches nothing; unknown names add nothing to
            // the hash.
            val keys = rule.split(",")
            for (key in keys) {
                if (key == "uriKey") {
                    val value = request.url().url().path
                    builder.putString(
                        CdnParamUtils.joinKeyValue(
                            key,
                            value
                        ), Charset.forName("UTF-8")
                    )
                } else if (key == "userId") {
                    val value = userSession.userId
                    builder.putString(
                        CdnParamUtils.joinKeyValue(
                            key,
                            value
                        ), Charset.forName("UTF-8")
                    )
                } else if (key == "body") {
                    val body = request.body()
                    var value = ""
                    if (body != null) {
                        // Only a non-empty FormBody contributes; otherwise "body=" is still
                        // hashed.
                        if (body.contentLength() > 0L && body is FormBody) {
                            value =
                                CdnParamUtils.extractFormField(body, null) ?: ""
                        }
                    }
                    builder.putString(
                        CdnParamUtils.joinKeyValue(
                            key,
                            value
                        ), Charset.forName("UTF-8")
                    )
                }
                // A dotted entry must split into exactly two parts, and the whole entry is the
                // hashed name. extractFormField returns the full pair, not just the value, so
                // parameter.music_id with form music_id=42 hashes
                // "parameter.music_id=music_id=42".
                if (key.contains(".")) {
                    val strings = key.split(".")
                    if (strings.size != 2) {
                        continue
                    }
                    val source = strings[0]
                    if (source == "parameter") {
                        val body = request.body()
                        var value = ""
                        if (body != null) {
                            if (body.contentLength() > 0L && body is FormBody) {
                                value = CdnParamUtils.extractFormField(
                                    body,
                                    strings[1]
                                ) ?: ""
                            }
                        }
                        builder.putString(
                            CdnParamUtils.joinKeyValue(
                                key,
                                value
                            ), Charset.forName("UTF-8")
                        )
                    } else if (source == "header") {
                        val value = request.header(strings[1]) ?: ""
                        builder.putString(
                            CdnParamUtils.joinKeyValue(key, value),
                            Charset.forName("UTF-8")
                        )
                    }
                    else if (source == "cookie") {
                        // A value resolveValue cannot supply hashes as an empty string, like a
                        // missing header.
                        val cookie = userSession.resolveValue(strings[1]) ?: ""
                        builder.putString(
                            CdnParamUtils.joinKeyValue(key, cookie),
                            Charset.forName("UTF-8")
                        )
                    }
                }
            }

            // HashCode.toString gives lowercase hex, and those hex characters are then
            // Base64-encoded, not the raw hash bytes.
            val cdnToken = builder.hash().toString()
            val value: String = Base64.encodeToString(cdnToken.toByteArray(), Base64.NO_WRAP)
            // Built from request.url(), so an x-cdn-body set earlier is kept, and
            // setQueryParameter replaces any existing x-cdn-token.
            return request.url().newBuilder().setQueryParameter("x-cdn-token", value)
        }
    }
}
