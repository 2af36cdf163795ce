/*
 * While the session has no user id and neither the MUSIC_U nor the MUSIC_A cookie exists, requests
 * to API hosts are serialized on a static lock. One thread at a time then runs the compat
 * service's no-cookie handling, and each waiting thread re-checks the condition once it acquires
 * the lock. After the lock is released, or when the condition is false from the start, the request
 * continues down the chain unchanged.
 */
package com.netease.cloudmusic.network.interceptor;

import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.ISession;
import com.netease.cloudmusic.network.NetworkManager;
import com.netease.cloudmusic.network.cookie.store.AbsCookieStore;
import com.netease.cloudmusic.network.utils.NetLog;
import com.netease.cloudmusic.service.api.ICompatReverseInvokeService;

import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class CookieLockInterceptor implements Interceptor {
    /**
     * Static, so all interceptor instances and threads share one lock.
     */
    private static final ReentrantLock cookieLock = new ReentrantLock();

    /**
     * True only when all three are absent: no user id, no MUSIC_U cookie and no MUSIC_A cookie.
     */
    private boolean hasNoLoginCookies() {
        AbsCookieStore cookieStore = NetworkManager.getInstance().getCookieStore();
        return ServiceFacade.get(ISession.class).noUserId()
                && !cookieStore.cookieExists("MUSIC_U")
                && !cookieStore.cookieExists("MUSIC_A");
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String host = request.url().host();
        String url = request.url().toString();
        if (NetworkManager.getInstance().getApiSettings().isMatchedHost(host) && hasNoLoginCookies()) {
            // 当前线程未持有该锁
            if (cookieLock.getHoldCount() == 0) {
                NetLog.debugWithTag("ReentrantLock-Cookie", "Before Lock url:" + url
                        + "， thread:" + Thread.currentThread().getId());

                cookieLock.lock();

                NetLog.debugWithTag("ReentrantLock-Cookie", "Lock Url:" + url
                        + "， thread:" + Thread.currentThread().getId());
                // 二次判断条件
                try {
                    // Another thread may have obtained cookies while this one waited, so the
                    // handler runs only if they are still missing.
                    if (hasNoLoginCookies()) {
                        ServiceFacade.get("compatInvoke", ICompatReverseInvokeService.class).noCookieIntercept(url);
                    }
                } catch (Throwable t) {
                    throw t;
                } finally {
                    NetLog.debugWithTag("ReentrantLock-Cookie", "Unlock Url:" + request.url().toString()
                            + "， thread:" + Thread.currentThread().getId());
                    // Released in finally, so an exception from the handler still frees the lock;
                    // that exception propagates and this request is not sent.
                    cookieLock.unlock();
                }
            }
        }

        return chain.proceed(request);
    }
}
