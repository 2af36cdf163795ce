// Stand-in for the security SDK's token callback (not served).
package com.netease.mobsec;

public interface GetTokenCallback {
    void onResult(int code, String msg, String token);
}
