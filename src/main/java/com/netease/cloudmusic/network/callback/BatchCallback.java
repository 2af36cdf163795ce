/*
 * Receives the outcome of one child of a batch request: success (which may throw JSONException),
 * failure, or an int code.
 */
package com.netease.cloudmusic.network.callback;

import com.netease.cloudmusic.network.model.BatchChildResult;

import org.json.JSONException;

public interface BatchCallback<T>
{
    void onRequestSuccess(BatchChildResult<T> batchChildResult) throws JSONException;

    void onRequestFailure(BatchChildResult<T> batchChildResult);

    void onCareCode(BatchChildResult<T> batchChildResult, int code);
}
