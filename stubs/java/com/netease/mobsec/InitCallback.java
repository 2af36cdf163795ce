// Stand-in for the security SDK's init callback (not served).
package com.netease.mobsec;

public interface InitCallback {
    void onResult(int code, String msg);
}
