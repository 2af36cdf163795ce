// Stand-in for the partner HTTP library's client (not served): hands each request to its protocol stack.
package com.ju.lib.datacommunication.network.http.core;

import com.ju.lib.datacommunication.network.http.utils.HttpLog;

public class HiHttpClient {
    private final HttpStack httpStack;

    public HiHttpClient(HttpStack httpStack) {
        this.httpStack = httpStack;
    }

    public static void setLogEnabled(boolean enabled) {
        HttpLog.setEnabled(enabled);
    }

    public void init() {
        if (httpStack != null) {
            httpStack.start();
        }
    }

    public HttpStack getHttpStack() {
        return httpStack;
    }

    public HiResponse execute(HiRequest request) throws HttpException {
        return httpStack.execute(request);
    }

    public void enqueue(HiRequest request, ICallback callback) {
        httpStack.enqueue(request, callback);
    }
}
