package com.netease.cloudmusic.monitor.statistic;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * Sends log data to a URL, either blocking or through a callback.
 */
public interface Transport {

    /**
     * send log
     *
     * @param url     接口地址
     * @param params  参数
     * @param headers 附加request header
     * @return 网络返回的字符串
     */
    String send(String url, JSONObject params, Map<String, ? extends Object> headers);

    /**
     * 异步发送接口
     *
     * @param url      接口地址
     * @param params   参数
     * @param callback 回调
     */
    void sendAsync(String url, String params, Callback2 callback);
}
