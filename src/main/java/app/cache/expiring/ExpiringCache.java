/*
 * Adds a time limit to the lazy cache. Each refresh sets a deadline timeoutMillis ahead, isExpired
 * compares the clock with it, and clear moves the deadline to 0 so it is already past. A timeout
 * of -1, which the one-argument constructor sets, turns off all three, so the value never expires.
 */
package app.cache.expiring;

import app.function.ResultSupplier;

/**
 * 有生命期的延迟缓存，基于 {@link AbstractLazyCache}。
 *
 * <p>缓存数据在 {@link #timeoutMillis} 毫秒后没有更新会失效，
 * 调用 {@link #get()} 会重新通过 {@link ResultSupplier} 获取新数据。</p>
 *
 */
public class ExpiringCache<T> extends AbstractLazyCache<T> {
    private int timeoutMillis = 5 * 1000;
    private long expireAtMillis = -1;

    public ExpiringCache(ResultSupplier<T> calculator) {
        super(calculator);
        this.setTimeout(-1);
    }

    public ExpiringCache(int timeout, ResultSupplier<T> calculator) {
        super(calculator);
        this.setTimeout(timeout);
    }

    private void setTimeout(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    @Override
    public boolean isExpired() {
        if (timeoutMillis == -1) {
            // never expired
            return false;
        }
        // For example, a refresh at clock 10000 with a timeout of 3000 sets the deadline to 13000,
        // and a get at 13001 sees the value as expired and reloads it.
        return System.currentTimeMillis() > expireAtMillis;
    }

    @Override
    protected void onInvalidate() {
        if (timeoutMillis == -1) {
            // never expired
            return;
        }
        expireAtMillis = 0;
    }

    @Override
    protected void onRefresh() {
        if (timeoutMillis == -1) {
            // never expired
            return;
        }
        expireAtMillis = System.currentTimeMillis() + timeoutMillis;
    }
}
