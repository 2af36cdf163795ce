package com.netease.cloudmusic.bilog;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Where BILog hands each built event: the app sends it to its statistics.
 */
public interface BiLogProvider {

    Map<String, String> getExtraParams();

    void onLog(String event, JSONObject jsonObject, boolean isPageExpose);
}
