/*
 * Forwards each rejected task from a thread pool to the wrapped handler. With a null delegate the
 * rejection is ignored, so the task neither runs nor raises an exception.
 */
package com.netease.cloudmusic.common;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class RejectedHandlerWrapper implements RejectedExecutionHandler {

    private final RejectedExecutionHandler delegate;

    public RejectedHandlerWrapper(RejectedExecutionHandler delegate) {
        this.delegate = delegate;
    }

    @Override
    public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        if (delegate != null) {
            delegate.rejectedExecution(r, executor);
        }
    }
}
