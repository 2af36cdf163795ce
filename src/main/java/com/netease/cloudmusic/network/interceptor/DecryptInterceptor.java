/*
 * Turns encoded response bodies into plain strings by running a native deserialize routine over
 * the body bytes and rebuilding the response with the decoded text. Requests carrying the
 * no-encrypt header skip all of this. Plain Retrofit requests are decoded whenever the response is
 * successful and has a body, except in debuggable builds with UrlBuilder disabled. ApiRequest tags
 * are decoded only when isRetainCookies is set. Every other request, and any unsuccessful or
 * bodiless response, is returned as received.
 */
package com.netease.cloudmusic.network.interceptor;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.statistic.IStatistic;
import com.netease.cloudmusic.network.exception.CMNetworkIOException;
import com.netease.cloudmusic.network.exception.HttpCodeException;
import com.netease.cloudmusic.network.request.ApiRequest;
import com.netease.cloudmusic.network.request.BaseRequest;
import com.netease.cloudmusic.network.request.EapiRequest;
import com.netease.cloudmusic.network.retrofit.interceptor.PlainRequest;
import com.netease.cloudmusic.network.utils.UrlBuilder;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DecryptInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        // The header must equal "true" exactly; any other value falls through to the tag checks.
        if (TextUtils.equals(request.header("cm_no_encrypt_native_tag_20220105"), "true")) {
            return chain.proceed(request);
        }

        Object tag = request.tag();

        if (tag instanceof PlainRequest) {
            Response response = chain.proceed(request);
            final ResponseBody body = response.body();

            if (body != null && response.isSuccessful()) {
                // Debuggable builds with UrlBuilder disabled get the raw body.
                if (AppUtils.isDebuggable() && !UrlBuilder.isEnabled()) {
                    return response;
                }
                MediaType mediaType = body.contentType();
                // body.bytes() consumes the original body, so from here on only a rebuilt response
                // can be returned.
                String bodyString = decryptBodyForRetrofit(body);
                ResponseBody newBody = ResponseBody.create(mediaType, bodyString);

                // Content-Length is replaced with the byte length of the new body, because the
                // decoded text differs in size from the encoded bytes.
                return response.newBuilder()
                        .header("Content-Length", String.valueOf(newBody.contentLength()))
                        .body(newBody)
                        .build();

            } else {
                return response;
            }

        } else {
            if (tag instanceof ApiRequest) {
                BaseRequest apiRequest = (ApiRequest) tag;
                // Only cookie-retaining API requests are decoded here; other ApiRequests fall
                // through and proceed untouched below.
                if (apiRequest.isRetainCookies()) {
                    Response response = chain.proceed(request);
                    final ResponseBody body = response.body();

                    if (body != null && response.isSuccessful()) {
                        MediaType mediaType = body.contentType();
                        String bodyString = decryptBody(apiRequest, body);
                        ResponseBody newBody = ResponseBody.create(mediaType, bodyString);

                        return response.newBuilder()
                                .header("Content-Length", String.valueOf(newBody.contentLength()))
                                .body(newBody)
                                .build();
                    } else {
                        return response;
                    }
                }
            }
        }

        return chain.proceed(request);
    }

    /**
     * The native routine decodes bodyBytes in place and returns how many leading bytes hold the
     * result, or a negative value on failure. For example, a return of 120 means the first 120
     * bytes, read with the body's charset, form the text.
     */
    private String decryptBody(BaseRequest request, @NonNull ResponseBody body) throws IOException {
        final byte[] bodyBytes = body.bytes();
        Charset charset = UrlBuilder.getCharset(body);
        int length;

        // EapiRequests that need encryption use the newer routine with a first argument of 0;
        // every other request uses deserialdata.
        if (request instanceof EapiRequest && ((EapiRequest) request).needsEncryption()) {
            length = NeteaseMusicUtils.deserialdatanew(0, bodyBytes);
        } else {
            length = NeteaseMusicUtils.deserialdata(bodyBytes);
        }

        // On failure, logs a dev event with the URL, the length and at most the first 100
        // characters of the raw body; a 250-character body is cut to 100.
        if (length < 0) {
            try {
                String responseBody = new String(bodyBytes, charset);
                if (!TextUtils.isEmpty(responseBody)) {
                    responseBody = responseBody.substring(0, Math.min(responseBody.length(), 100));
                }
                ServiceFacade.get(IStatistic.class).logDevBI("DESERIALDATA_FAIL",
                        "url", request.getUrl(),
                        "length", length,
                        "body", responseBody
                );
            } catch (Throwable throwable) {
                // If building that preview throws, the exception is logged in place of the body.
                ServiceFacade.get(IStatistic.class).logDevBI("DESERIALDATA_FAIL",
                        "url", request.getUrl(),
                        "length", length,
                        "exception", throwable
                );
                throwable.printStackTrace();
            }

            String message = "decrypt error! " + "url:" + request.getUrl() + "stack:" + Log.getStackTraceString(new Throwable());
            // The failure reaches callers as an IOException (CMNetworkIOException) wrapping an
            // HttpCodeException with code 1.
            throw new CMNetworkIOException(new HttpCodeException(1, "deserialdata fail"));

        }
        return new String(bodyBytes, 0, length, charset);
    }

    /**
     * The Retrofit variant always uses deserialdata, logs nothing, and fails with the same
     * exception. Being protected, it can be overridden by a subclass.
     */
    protected String decryptBodyForRetrofit(@NonNull ResponseBody body) throws IOException {
        final byte[] bodyBytes = body.bytes();
        Charset charset = UrlBuilder.getCharset(body);
        int length = NeteaseMusicUtils.deserialdata(bodyBytes);

        if (length < 0) {
            String message = "decryptForRetrofit error! " + "stack:" + Log.getStackTraceString(new Throwable());
            throw new CMNetworkIOException(new HttpCodeException(1, "deserialdata fail"));
        }
        return new String(bodyBytes, 0, length, charset);
    }

}
