/*
 * Callback contract that receives either a ZXID result or a failure code with message.
 */
package com.zx.sdk.api;

import org.json.JSONException;

public interface ZXIDListener {
    /**
     * Implementations may throw JSONException while handling the result.
     */
    void onSuccess(ZXID zxid) throws JSONException;
    void onFailed(int code, String message);
}
