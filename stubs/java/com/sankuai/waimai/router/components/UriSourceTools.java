// Stand-in for the router library's UriSourceTools (not served): where a request comes from. A request says nothing of its source is internal.
package com.sankuai.waimai.router.components;

import com.sankuai.waimai.router.core.UriRequest;

public class UriSourceTools {
    public static final String FIELD_FROM = "com.sankuai.waimai.router.from";
    /** From outside the app (the TV launcher, a voice assistant). */
    public static final int FROM_EXTERNAL = 1;
    /** From the app itself. */
    public static final int FROM_INTERNAL = 3;

    public static int getSource(UriRequest request) {
        return request.getIntField(FIELD_FROM, FROM_INTERNAL);
    }
}
