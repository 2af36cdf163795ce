// Stand-in for the router library's RootUriHandler (not served): the start of every request; its own interceptors are the global ones.
package com.sankuai.waimai.router.core;

public class RootUriHandler extends ChainedHandler {
    private OnCompleteListener globalListener;

    public void setGlobalOnCompleteListener(OnCompleteListener listener) {
        globalListener = listener;
    }

    /** Runs the request; one that no handler takes ends with 404. */
    public void startUri(UriRequest request) {
        try {
            handle(request, new UriCallback() {
                @Override
                public void onNext() {
                    onComplete(404);
                }

                @Override
                public void onComplete(int resultCode) {
                    complete(request, resultCode);
                }
            });
        } catch (RuntimeException e) {
            for (OnCompleteListener l : listeners(request)) {
                if (l != null) l.recordErrorInfo(request.getUri(), e);
            }
            complete(request, 500);
        }
    }

    private void complete(UriRequest request, int resultCode) {
        for (OnCompleteListener l : listeners(request)) {
            if (l == null) continue;
            if (resultCode == 200) {
                l.onSuccess(request);
            } else {
                l.onError(request, resultCode);
            }
        }
    }

    private OnCompleteListener[] listeners(UriRequest request) {
        return new OnCompleteListener[]{request.getOnCompleteListener(), globalListener};
    }
}
