package com.netease.cloudmusic.network.request;

import com.netease.cloudmusic.utils.AppUtils;

import java.util.Iterator;
import java.util.Map;

/**
 * Checks on what a request is about to send.
 */
public class RequestUtils {

    /**
     * Drops the entries with a null name or value; a debuggable build throws on the first one, so
     * the caller that put it there is found.
     */
    public static void checkParams(Map<String, ?> params) {
        if (params == null) {
            return;
        }
        Iterator<? extends Map.Entry<String, ?>> iterator = params.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ?> entry = iterator.next();
            if (entry.getKey() == null || entry.getValue() == null) {
                iterator.remove();
                if (AppUtils.isDebuggable()) {
                    throw new IllegalArgumentException("upload param with null name or value: " + entry);
                }
            }
        }
    }
}
