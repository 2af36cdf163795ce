/*
 * Holds batch sub-results in insertion order, keyed by API path. Both get and put normalize the
 * path with checkIfApiUrl, so prefixed and unprefixed forms reach the same entry.
 */
package com.netease.cloudmusic.network.model;

import com.netease.cloudmusic.network.utils.NetLog;

import java.util.LinkedHashMap;

/**
 * Map wrapper for storing batch request results.
 * <p>
 *     将请求结果保存到map中，key值为请求的apiUrl，value类型指定为BatchChildResult。
 * </p>
 */

public final class BatchResultMap {
    private final LinkedHashMap<String, BatchChildResult> mResults;

    public BatchResultMap(int mapCapacity) {
        mResults = new LinkedHashMap<>(mapCapacity);
    }

    /**
     * For example, "song/detail" becomes "/api/song/detail" and a warning is logged, while
     * "/api/song/detail" is returned as is. A null path throws NullPointerException.
     */
    public static String checkIfApiUrl(String apiUrl) {
        if (!apiUrl.startsWith("/api/")) {//url的起始不是/api/的时候，强制补上
            NetLog.warnWithTag("BatchRequest", "BATCH_API_URL SHOULD START WITH:/api/, bad url: " + apiUrl);
            apiUrl = "/api/" + apiUrl;
        }
        return apiUrl;
    }

    public BatchChildResult get(String apiUrl) {
        String checkedApiUrl = checkIfApiUrl(apiUrl);
        return mResults.get(checkedApiUrl);
    }

    public void put(String apiUrl, BatchChildResult requestResult) {
        String checkedApiUrl = checkIfApiUrl(apiUrl);
        mResults.put(checkedApiUrl, requestResult);
    }
}
