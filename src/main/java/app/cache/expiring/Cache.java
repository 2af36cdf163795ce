/*
 * A single cached value that can be read, replaced, invalidated and tested for expiry.
 */
package app.cache.expiring;

public interface Cache<T> {
    /**
     * 让缓存值无效
     */
    void clear();

    /**
     * 缓存是否已失效
     */
    boolean isExpired();

    /**
     * 设置一个新的缓存值
     */
    void set(T t);

    /**
     * 获取缓存值
     */
    T get();
}
