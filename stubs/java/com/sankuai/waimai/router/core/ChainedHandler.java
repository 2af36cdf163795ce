// Stand-in for the router library's ChainedHandler (not served): offers a request to its children, highest priority first.
package com.sankuai.waimai.router.core;

import java.util.ArrayList;
import java.util.List;

public class ChainedHandler extends UriHandler {
    private final List<UriHandler> handlers = new ArrayList<>();
    private final List<Integer> priorities = new ArrayList<>();

    public ChainedHandler addChildHandler(UriHandler handler, int priority) {
        int i = 0;
        while (i < priorities.size() && priorities.get(i) >= priority) i++;
        handlers.add(i, handler);
        priorities.add(i, priority);
        return this;
    }

    @Override
    public boolean shouldHandle(UriRequest request) {
        return !handlers.isEmpty();
    }

    @Override
    public void handleInternal(UriRequest request, UriCallback callback) {
        next(0, request, callback);
    }

    private void next(int index, UriRequest request, UriCallback callback) {
        if (index >= handlers.size()) {
            callback.onNext();
            return;
        }
        handlers.get(index).handle(request, new UriCallback() {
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
}
