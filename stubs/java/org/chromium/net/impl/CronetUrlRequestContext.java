// Stand-in for the custom Cronet build's engine implementation (its native library can't be had;
// the app's OkHttp path carries the requests): the config and diagnose calls the app makes.
package org.chromium.net.impl;

import org.chromium.net.c_2;

public abstract class CronetUrlRequestContext extends c_2 {

    /** Receives the answer of a command sent to the engine. */
    public interface a_2 {
        default void onResponse(com.alibaba.fastjson.JSONObject datas) {
        }

        default com.alibaba.fastjson.JSONObject extra() {
            return null;
        }
    }

    /** Sends a command with a JSON body to the engine's module key; the answer goes to callback. */
    public abstract void j(String key, String command, String body, a_2 callback);

    /** Sets the JSON config of the engine's module key. */
    public abstract void o(String key, String config);
}
