/*
 * Listener pair: accept decides per JSON log, onResult receives an integer error.
 */
package com.netease.cloudmusic.core.statistic;

import com.alibaba.fastjson.JSONObject;

public interface UploadListener {
    boolean accept(JSONObject log);

    void onResult(int error);
}
