/*
 * Builds one cache key from a request's URI and its parameters. Query pairs and body parameters go
 * into a single TreeMap, so keys come out sorted by name, and a body parameter replaces a query
 * pair of the same name. Names the cache provider ignores for this path are then dropped. The map
 * is written after host and path, the session's user id is appended, and the whole string is
 * hashed. The ignore list is read from NetworkManager's config on every call.
 */
package com.netease.cloudmusic.network.cache;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.ISession;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.params.RequestParams;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Cache keys of API responses: host, path (/eapi/ read as /api/), the sorted query and request
 * parameters less those the whitelist ignores, and the user id, hashed.
 */
public class CacheKeys {

    /**
     * Null params gives a key built from the URI alone.
     */
    public static String buildKey(Uri uri, RequestParams params) {
        return buildKeyWithParams(uri, params != null ? params.getParams() : null);
    }

    public static String buildKeyWithParams(Uri uri, Map<String, Object> params) {
        if (uri == null) {
            throw new NullPointerException("uri == null");
        }
        // The path is normalized once here; the same value picks the ignored names and goes into
        // the key.
        String path = CacheHelper.checkPath(uri.getPath());
        TreeMap<String, String> map = new TreeMap<>();
        String query = uri.getQuery();
        if (!TextUtils.isEmpty(query)) {
            // Each item is split on "=". An item with no "=" maps to an empty value, and "a=b=c"
            // keeps only "b". A repeated name keeps its last value.
            for (String item : query.split("&")) {
                String[] splits = item.split("=");
                map.put(splits[0], splits.length > 1 ? splits[1] : "");
            }
        }
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Values are stored as JSON text, so a string param x is written with quotes while
                // a query value x is not. A null value becomes empty.
                map.put(entry.getKey(), entry.getValue() == null ? "" : JSON.toJSONString(entry.getValue()));
            }
        }
        // In debuggable builds, debugName is dropped so that it never changes the key.
        if (AppUtils.isDebuggable()) {
            map.remove("debugName");
        }
        List<String> ignores = NetworkManager.getInstance().getConfig().getCacheProvider().getIgnoredParams(path);
        for (String ignore : ignores) {
            map.remove(ignore);
        }

        StringBuilder sb = new StringBuilder();
        // Only the first "/eapi/" is rewritten, so /eapi/x and /api/x share a key. Example: host
        // a.com, path /eapi/x, query b=2 and param a=1 give "a.com/api/x?a=1&b=2".
        sb.append(uri.getHost()).append(path.replaceFirst("/eapi/", "/api/"));
        if (!map.isEmpty()) {
            sb.append("?");
            for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> entry = it.next();
                sb.append(entry.getKey()).append("=").append(entry.getValue());
                if (it.hasNext()) {
                    sb.append("&");
                }
            }
        }
        // The user id follows the last pair with no separator. Without a session, the key carries
        // no user id.
        ISession session = ServiceFacade.get(ISession.class);
        if (session != null) {
            sb.append(session.getUserId());
        }
        return NeteaseMusicUtils.hash(sb.toString());
    }
}
