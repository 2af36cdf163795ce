/*
 * Single-method hook that maps one JSON object to another.
 */
package com.netease.cloudmusic.core.statistic;

import com.alibaba.fastjson.JSONObject;

public interface JsonTransformer {
    JSONObject transform(JSONObject json);
}
