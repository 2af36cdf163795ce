// Stand-in for the partner TV utility library's thread factory (not served): numbered daemon threads under the given name.
package com.ju.lib.utils.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class OrderItemPresenter implements ThreadFactory {
    private final String name;
    private final AtomicInteger count = new AtomicInteger();

    public OrderItemPresenter(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(r, name + "-" + count.incrementAndGet());
        t.setDaemon(true);
        return t;
    }
}
