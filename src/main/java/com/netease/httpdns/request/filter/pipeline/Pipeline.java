/*
 * Runs an ordered list of handlers as a chain of responsibility over one input. execute starts a
 * chain at index 0; its proceed calls the first handler with a chain that points at the second.
 * With no handlers, execute throws.
 */
package com.netease.httpdns.request.filter.pipeline;

import java.util.ArrayList;
import java.util.List;

/**
 * description : 责任流水线
 * 作用：可以理解为一个过滤的功能。
 */
public class Pipeline<T, R> {

    /**
     * 处理节点的链条，有序。
     */
    private final List<Handler2<T, R>> handlers = new ArrayList<>();

    public Pipeline() {
    }

    /**
     * Handlers run in the order they were added, so the order of calls here decides the processing
     * order.
     */
    public void addHandler(Handler2<T, R> handler) {
        handlers.add(handler);
    }

    public List<Handler2<T, R>> getHandlers() {
        return handlers;
    }

    public R execute(T input) throws Exception {
        int index = 0;
        RealChain<T, R> chain = new RealChain<>(handlers, index, input);
        return chain.proceed(input);
    }
}
