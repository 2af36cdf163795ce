/*
 * Deprecated parser that turns a whole BatchResultMap into one value and may throw JSONException.
 */
package com.netease.cloudmusic.network.callback;

import com.netease.cloudmusic.network.model.BatchResultMap;

import org.json.JSONException;

@Deprecated
public interface BatchResultParser<T>
{
    T parse(BatchResultMap batchResultMap) throws JSONException;
}
