/*
 * Single-method hook that processes one batch child result and may throw JSONException.
 */
package com.netease.cloudmusic.network.callback;

import com.netease.cloudmusic.network.model.BatchChildResult;

import org.json.JSONException;

public interface BatchChildHandler<T> {
    void handle(BatchChildResult<T> batchChildResult) throws JSONException;
}
