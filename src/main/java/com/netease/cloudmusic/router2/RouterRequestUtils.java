package com.netease.cloudmusic.router2;

import androidx.annotation.NonNull;

import com.sankuai.waimai.router.core.UriRequest;

public class RouterRequestUtils {
    /**
     * 请求降级且uri不为空时返回true
     * Whether the request has been demoted.
     */
    public static boolean isDemotedRequest(@NonNull UriRequest request) {
        // A demotion flag on a request with an empty URI does not count as demoted.
        return isDemoteRequested(request) && !request.isUriEmpty();
    }

    /**
     * Whether demotion is requested for the request.
     */
    public static boolean isDemoteRequested(@NonNull UriRequest request) {
        // A missing EXTRA_DEMOTE_ROUTER field reads as false.
        return request.getBooleanField("EXTRA_DEMOTE_ROUTER", false);
    }
}
