/*
 * Entry point for building requests: each method returns a builder for one request style (PUT,
 * form POST, string POST, GET), and getHttpClient exposes the client those builders send through.
 */
package com.ju.lib.datacommunication.network.http;

import com.ju.lib.datacommunication.network.http.builder.GetBuilder;
import com.ju.lib.datacommunication.network.http.builder.OtherRequestBuilder;
import com.ju.lib.datacommunication.network.http.builder.PostFormBuilder;
import com.ju.lib.datacommunication.network.http.builder.PostStringBuilder;
import com.ju.lib.datacommunication.network.http.core.HiHttpClient;

public interface IHttpApi {
    OtherRequestBuilder put();
    PostFormBuilder postForm();
    PostStringBuilder postString();
    GetBuilder get();

    HiHttpClient getHttpClient();
}
