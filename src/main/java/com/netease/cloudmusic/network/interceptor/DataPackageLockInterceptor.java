/*
 * While DataPackageProxy reports that its cache does not exist, requests take a static lock so
 * that only one thread at a time runs the refresh. The refresh is skipped when the flow-status
 * path is whitelisted in settings. A thread that already holds the lock skips both locking and
 * refresh. Each request then proceeds unchanged.
 */
package com.netease.cloudmusic.network.interceptor;

import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.datapackage.DataPackageProxy;
import com.netease.cloudmusic.network.utils.NetLog;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class DataPackageLockInterceptor implements Interceptor {
    /**
     * Static, so all instances and threads contend for the same lock.
     */
    private static final ReentrantLock dataPackageLock = new ReentrantLock();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        NetLog.debugWithTag("ReentrantLockDP-", "url:" + url  + "， thread:" + Thread.currentThread().getId()
                + ", threadName:" + Thread.currentThread().toString());
        // Checked without the lock and not re-checked after acquiring it, so every thread that
        // waited still calls refreshIfNotExist in turn.
        if (DataPackageProxy.isCacheNotExist()) {
            // 当前线程未持有该锁
            if (dataPackageLock.getHoldCount() == 0) {
                NetLog.debugWithTag("ReentrantLockDP-After", "Before Lock url:" + url
                        + "， thread:" + Thread.currentThread().getId() + ", count:" + dataPackageLock.getHoldCount());

                dataPackageLock.lock();
                NetLog.debugWithTag("ReentrantLockDP-After", "Lock url:" + url  + "， thread:" + Thread.currentThread().getId()
                        + ", threadName:" + Thread.currentThread().toString());

                try {
                    if (!NetworkManager.getInstance().getConfig().getSettings().isPathWhitelisted("/api/sp/flow/status/v2")) {
                        DataPackageProxy.refreshIfNotExist();
                    }

                } catch (Throwable throwable) {
                    NetLog.debugWithTag("ReentrantLockDP-After", "Unlock url:" + url
                            + "， thread:" + Thread.currentThread().getId()
                            + ", threadName:" + Thread.currentThread().toString());
                    // Failure path: the lock taken once above is released here before rethrowing,
                    // and the success path releases it at the unlock below; each path must release
                    // exactly once.
                    dataPackageLock.unlock();
                    throw throwable;

                }
                NetLog.debugWithTag("ReentrantLockDP-After", "Unlock url:" + url
                        + "， thread:" + Thread.currentThread().getId()
                        + ", threadName:" + Thread.currentThread().toString());
                dataPackageLock.unlock();
            }
        }
        return chain.proceed(request);
    }
}
