// Stand-in for the router library's UriHandler (not served): runs its interceptors in order, then handleInternal.
package com.sankuai.waimai.router.core;

import java.util.ArrayList;
import java.util.List;

public abstract class UriHandler {
    private final List<UriInterceptor> interceptors = new ArrayList<>();

    public UriHandler addInterceptor(UriInterceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    /** Passes the request on (onNext) when this handler does not take it. */
    public void handle(UriRequest request, UriCallback callback) {
        if (shouldHandle(request)) {
            next(0, request, callback);
        } else {
            callback.onNext();
        }
    }

    private void next(int index, UriRequest request, UriCallback callback) {
        if (index >= interceptors.size()) {
            handleInternal(request, callback);
            return;
        }
        interceptors.get(index).intercept(request, new UriCallback() {
            @Override
            public void onNext() {
                next(index + 1, request, callback);
            }

            @Override
            public void onComplete(int resultCode) {
                callback.onComplete(resultCode);
            }
        });
    }

    public abstract boolean shouldHandle(UriRequest request);

    public abstract void handleInternal(UriRequest request, UriCallback callback);
}
