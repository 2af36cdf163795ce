/*
 * Turns a request URI plus extra parameters into a hashed cache key. buildCacheKey joins the host,
 * the path with /eapi/ folded into /api/, and a sorted query that merges the URI's parameters with
 * JSON-encoded extras minus ignored names. It then appends the user id unless the option turns
 * that off; parseQuery and buildQuery split and rejoin query text.
 */
package com.netease.iot.base.cache;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.ISession;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;
import com.netease.iot.base.cache.bean.IotCacheApiOption;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import lombok.val;

class CacheKeyUtils {

  private static String checkPath(String path) {
    if (TextUtils.isEmpty(path)) {
      throw new IllegalArgumentException("path is empty");
    }
    // In a debuggable build, a path with neither /eapi/ nor /api/ throws; otherwise the path is
    // returned unchanged.
    val specified = path.contains("/eapi/") || path.contains("/api/");
    if (!specified && AppUtils.isDebuggable()) { // 发布版忽略未知格式
      throw new IllegalArgumentException("illegal path prefix");
    }
    return path;
  }

  private static String toJsonOrEmpty(Object obj) {
    return obj == null ? "" : JSON.toJSONString(obj);
  }

  private static String buildQuery(Map<String, String> params) {
    val builder = new StringBuilder();

    if (params != null) {
      for (Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator(); iterator.hasNext(); ) {
        val entry = iterator.next();
        val key = entry.getKey();
        // Concatenation turns a null value into the text null, and values are appended without any
        // escaping.
        val value = "" + entry.getValue();
        builder.append(key);
        builder.append("=");
        builder.append(value);
        if (iterator.hasNext()) {
          builder.append("&");
        }
      }
    }

    return builder.toString();
  }

  public static String buildCacheKey(Uri uri, Map<String, Object> params, @Nullable IotCacheApiOption option) {
    if (uri == null) {
      throw new NullPointerException("uri == null");
    }
    val host = uri.getHost();
    val path = checkPath(uri.getPath());
    val query = uri.getQuery();

    if (path == null) {
      throw new IllegalArgumentException("url must have the path");
    }

    // Only the first /eapi/ is replaced, so /eapi/song/detail and /api/song/detail give the same
    // key.
    val substituted = path.replaceFirst("/eapi/", "/api/");
    // TreeMap sorts keys, so the queries b=2&a=1 and a=1&b=2 both become a=1&b=2.
    val map = new TreeMap<String, String>(parseQuery(query));

    // 添加额外自定义的参数
    if (params != null) {
      for (val entry : params.entrySet()) {
        // Extra params overwrite query params of the same name; a null value becomes an empty
        // string.
        map.put(entry.getKey(), toJsonOrEmpty(entry.getValue()));
      }
    }

    if (AppUtils.isDebuggable()) {
      // 删除 debugName 参数
      map.remove("debugName");
    }

    val ignores = option != null ? option.getIgnores() : null;
    if (ignores != null && !ignores.isEmpty()) {
      for (val ignore : ignores) {
        map.remove(ignore);
      }
    }

    val sb = new StringBuilder();
    sb.append(host);
    sb.append(substituted);

    if (!map.isEmpty()) {
      sb.append("?");
      sb.append(buildQuery(map));
    }

    // IDs related to user
    if (option == null || option.getDistinctUsers()) {
      // Appended with no separator, so the same request under two user ids hashes differently; a
      // null option also includes it.
      sb.append(ServiceFacade.get(ISession.class).getUserId());
    }

    return NeteaseMusicUtils.hash(sb.toString());
  }

  public static Map<String, String> parseQuery(String query) {
    if (TextUtils.isEmpty(query)) {
      return Collections.emptyMap();
    }

    val params = new HashMap<String, String>();
    val items = query.split("&");

    for (String item : items) {
      // For a=b=c only b is kept as the value; an item with no = maps to an empty string, and a
      // repeated name keeps its last value.
      val splits = item.split("=");
      params.put(splits[0], splits.length > 1 ? splits[1] : "");
    }

    return params;
  }
}
