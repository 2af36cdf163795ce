/*
 * Callback for JSON results keyed by an int tag, which also declares the request ids it handles.
 */
package com.netease.cloudmusic.network.callback2;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonResultListener {

    void onJsonResult(int tag, JSONObject json) throws JSONException ;

    Set<Integer> getRequestIds();

}
