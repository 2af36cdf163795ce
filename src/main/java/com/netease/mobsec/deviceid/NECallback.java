package com.netease.mobsec.deviceid;

import com.netease.mobsec.xs.network.Result;

/**
 * Receives the outcome of a token request.
 */
public interface NECallback {
    void onResult(Result result);
}
