/*
 * Holds the Executor that LoadProcessor runs workers on. This is the Builder's executor when set,
 * otherwise a default pool sized from the processor count.
 */
package com.netease.cloudmusic.core.load;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorPool {

    public static final class Builder {
        private Executor executor;

        public ExecutorPool build() {
            return new ExecutorPool(this);
        }
    }

    private Executor executor;

    private Executor createDefaultExecutor() {
        int coreCount = Runtime.getRuntime().availableProcessors();
        int maximumPoolSize = coreCount * 2 + 1;
        // Core size is processors minus one, clamped to 2..4. For example, 8 processors give 4 and
        // 1 processor gives 2, while the maximum is 2n+1, so 17 and 3.
        int corePoolSize = Math.max(2, Math.min(coreCount - 1, 4));
        // With an unbounded queue, extra tasks wait instead of adding threads, so at most
        // corePoolSize workers run at once.
        ThreadPoolExecutor poolExecutor = new ThreadPoolExecutor(
                corePoolSize, maximumPoolSize, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>()
        );
        // Core threads also exit after 30 idle seconds.
        poolExecutor.allowCoreThreadTimeOut(true);
        return poolExecutor;
    }

    Executor getExecutor() {
        return executor;
    }

    private ExecutorPool(Builder builder) {
        executor = builder.executor;

        if (executor == null) {
            executor = createDefaultExecutor();
        }
    }

}
