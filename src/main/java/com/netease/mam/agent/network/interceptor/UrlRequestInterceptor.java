/*
 * Fills in the URL and HTTP method of a NapmRequest from its numeric request type, then rejects
 * the request if no URL resulted. Most types map to a path under one collector host, two read
 * their URL from the agent config, and one uses a fixed address.
 */
package com.netease.mam.agent.network.interceptor;

import android.text.TextUtils;

import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.network.ClientException;
import com.netease.mam.agent.network.NapmRequest;

public class UrlRequestInterceptor implements Interceptor2<NapmRequest> {

    @Override
    public void intercept(Chain<NapmRequest> chain) throws ClientException {
        NapmRequest request = chain.getRequest();

        resolveUrl(request);

        // Unknown types leave the URL null, so they fail here with ClientException and the chain
        // stops. Types 9 and 10 also fail here when the config returns an empty URL.
        if (TextUtils.isEmpty(request.getUrl())) {
            throw new ClientException("urlString is empty!");
        }

        chain.proceed(request);
    }

    private void resolveUrl(NapmRequest request) {
        int requestType = request.getRequestType();
        String urlString = null;
        // Only types 3 and 4 keep GET; every other known type switches to POST.
        String method = "GET";

        switch (requestType) {
            case 0:
                method = "POST";
                urlString = buildUrl("data");
                break;
            case 1:
                method = "POST";
                urlString = buildUrl("diagnose");
                break;
            case 2:
                method = "POST";
                urlString = buildUrl("api/v1/log");
                break;
            case 3:
                urlString = buildUrl("api/v1/getconfig");
                break;
            case 4:
                urlString = "http://tool.example/info.js";
                break;
            case 5:
                method = "POST";
                urlString = buildUrl("anr");
                break;
            case 6:
                method = "POST";
                urlString = buildUrl("anr/startUser");
                break;
            case 7:
                method = "POST";
                urlString = buildUrl("webview");
                break;
            case 8:
                method = "POST";
                urlString = buildUrl("cdn/govern");
                break;
            case 9:
                method = "POST";
                // Type 9 is the user-id lookup that UserIdRequestTask sends.
                urlString = MamAgent.get().getConfig().getUserIdUrl();
                break;
            case 10:
                method = "POST";
                urlString = MamAgent.get().getConfig().getUploadDataUrl();
                break;
            default:
                // A null method pairs with a null URL, which intercept then rejects.
                method = null;
                break;
        }

        request.setUrl(urlString);
        request.setMethod(method);
    }

    private String buildUrl(String path) {
        return "https://collector.example/" + path;
    }

    private String buildBackupUrl(String path) {
        return "https://collector6.example/" + path;
    }
}
