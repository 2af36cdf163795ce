// Stand-in for the router library's completion listener (not served): told of each request's success, error code, or a failure while handling it.
package com.sankuai.waimai.router.core;

public abstract class OnCompleteListener {
    /** A handler threw while the request ran; the arguments say where and why. */
    public abstract void recordErrorInfo(Object... params);

    public abstract void onSuccess(UriRequest request);

    public abstract void onError(UriRequest request, int resultCode);
}
