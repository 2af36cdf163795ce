/*
 * Sends a NapmRequest through a caller-supplied OkHttp client and wraps the status and body in a
 * NapmResponse. It copies the request's URL, its non-null headers and, for POST, a JSON body. A
 * 200 body is decoded with the request's own readResponse, so both transports handle request types
 * alike.
 */
package com.netease.mam.agent.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpRequestExecutor {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    private Object client;

    private NapmRequest request;

    OkHttpRequestExecutor(Object client, NapmRequest request){
        this.client = client;
        this.request = request;
    }

    /**
     * 使用用户提供的OkHttpClient发送请求
     */
     NapmResponse execute() throws ClientException, IOException {
         // instanceof is also false for null, so both a missing client and a wrong client end up
         // here.
         if (!(client instanceof OkHttpClient)){
             throw new ClientException("client is null or client is not instance of OkHttpClient");
         }
         OkHttpClient httpClient = (OkHttpClient) client;
         Request.Builder requestBuilder = new Request.Builder().url(request.getUrl());
         Map<String, String> headers = request.getHeaders();
         if (headers != null && headers.size() > 0) {
             for (Map.Entry<String, String> entry : headers.entrySet()) {
                 if (entry.getValue() == null) {
                     continue;
                 }
                 requestBuilder.addHeader(entry.getKey(), entry.getValue());
             }
         }
         // Any method other than POST leaves the builder on its default GET with no body.
         if (request.getMethod().equals(NapmRequest.POST_METHOD)) {
             requestBuilder.post(RequestBody.create(JSON_MEDIA_TYPE, request.getContent()));
         }
         okhttp3.Request okRequest = requestBuilder.build();

         Response response = httpClient.newCall(okRequest).execute();

         NapmResponse napmResponse = new NapmResponse();
         int code = response.code();
         napmResponse.setHttpCode(code);
         // On 200, readResponse consumes and closes the body stream. Otherwise the body is closed
         // unread. The response is released on both paths, and for a non-200 reply only the code
         // is set.
         if (code == HttpURLConnection.HTTP_OK){
             InputStream inputStream = response.body().byteStream();
             String res = request.readResponse(inputStream);
             napmResponse.setResponseBody(res);
         } else {
             response.body().close();
         }
         return napmResponse;
     }
}
