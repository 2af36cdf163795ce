// Stand-in for the router library's UriCallback (not served): an interceptor or handler passes the request on or ends it with a code.
package com.sankuai.waimai.router.core;

public interface UriCallback {
    /** Hands the request to the next interceptor or handler. */
    void onNext();

    /** Ends the request: 200 is success, anything else an error (404 unmatched, 403 not allowed from its source). */
    void onComplete(int resultCode);
}
