package com.netease.mobsec.deviceid;

/**
 * A client the app may hand in to post the token request itself; it returns the answer body.
 */
public interface NTESCSNetClient {
    String sendPost(String url, int timeoutMs, byte[] payload);
}
