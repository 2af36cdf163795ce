/*
 * Builds a JSON event from fixed fields plus key/value pairs and passes it to
 * StatisticsUtils.logJsonWithMspm.
 */
package com.netease.cloudmusic.utils;

import com.alibaba.fastjson.JSONObject;

public class StatisticsLogger {

  public static void logEvent(String module, String action, String type, String scene, long id,
      String fileName, Object... kvs) {
    JSONObject jsonObject = new JSONObject();
    jsonObject.put("type", type);
    jsonObject.put("scene", scene);
    jsonObject.put("id", id);
    jsonObject.put("fileName", fileName);
    int kvsCount = (kvs == null) ? 0 : kvs.length;
    // kvs alternates key and value, and an odd trailing key is dropped: ("a", 1, "b") gives only
    // a=1. Pairs with a null side are skipped.
    for (int i = 0; i < kvsCount - 1; i = i + 2) {
      Object key = kvs[i];
      Object value = kvs[i + 1];
      if (key == null || value == null) {
        continue;
      }
      // Only debuggable builds reject other value types; release builds put them as given.
      if (AppUtils.isDebuggable()) {
        if (!(value instanceof Long || value instanceof Integer || value instanceof Double ||
            value instanceof Float || value instanceof String || value instanceof Boolean)) {
          throw new RuntimeException(
              "value must be long,int,double,float,String,boolean:" + value);
        }
      }
      // A key equal to an earlier one, fixed fields included, replaces that value.
      jsonObject.put(key.toString(), value);
    }
    StatisticsUtils.logJsonWithMspm(module, action, jsonObject);
  }

  public static void logLocalFileDelete(String scene, long id, String fileName, Object... kvs) {
    logEvent("sysdebug", "localFileDelete", "music", scene, id, fileName, kvs);
  }
}
