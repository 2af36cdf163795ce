/*
 * An ordered, serializable map of header names to values that callers build up and merge. Keys
 * keep insertion order, and a later put with the same name replaces the earlier value.
 */
package com.netease.cloudmusic.network.headers;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

public class HttpHeaders implements Serializable {
    private static final long serialVersionUID = 8458647755751403873L;

    public static final TimeZone GMT = TimeZone.getTimeZone("GMT");

    public LinkedHashMap<String, String> headersMap;

    public HttpHeaders() {
        initHeadersMap();
    }

    public HttpHeaders(Map<String, String> headersMap) {
        if (null != headersMap) {
            // The given map is copied, so later changes to it do not reach these headers.
            this.headersMap = new LinkedHashMap<>(headersMap);
        } else {
            initHeadersMap();
        }
    }

    public static String escapeUnicode(String text) {
        StringBuffer result = new StringBuffer();
        for (int i = 0, size = text.length(); i < size; i++) {
            char c = text.charAt(i);
            // Control characters other than tab, and every char from 0x7f up, become a backslash-u
            // escape with four lowercase hex digits (0xe9 gives 00e9). Printable ASCII and tab
            // pass through. A null text throws.
            if (c <= 0x1f && c != '\t' || c >= 0x7f) {
                result.append(String.format("\\u%04x", (int) c));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }


    private void initHeadersMap() {
        this.headersMap = new LinkedHashMap<>();
    }

    public String getHeader(String name) {
        return this.headersMap.get(name);
    }

    public void addAll(HttpHeaders headers) {
        // Entries from the other headers overwrite entries of the same name here; null or empty
        // input is ignored.
        if (null != headers && null != headers.headersMap && !headers.headersMap.isEmpty()) {
            this.headersMap.putAll(headers.headersMap);
        }
    }

    public void addHeader(String key, String value) {
        // A null name or value is dropped without notice instead of being stored.
        if (null != key && null != value) {
            headersMap.put(key, value);
        }
    }

    @Override
    public String toString() {
        return "HttpHeaders{" +
                "headersMap=" + headersMap +
                '}';
    }
}
