/*
 * Passes thread-pool rejections to a wrapped handler. With a null delegate a rejected task is
 * simply dropped, with no exception and no run.
 */
package com.netease.nmvideocreator.common;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Forwards rejected tasks to an optional delegate handler.
 */
public final class DelegatingRejectionHandler implements RejectedExecutionHandler {
    private final RejectedExecutionHandler delegate;

    public DelegatingRejectionHandler(RejectedExecutionHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        if (delegate != null) {
            delegate.rejectedExecution(r, executor);
        }
    }
}
