/*
 * Holds the state of one named lock: its owner (the caller serial plus a uniqueId), when it was
 * taken and how long it lasts. lock and unlock are synchronized on the item. lock grants the lock
 * when it is free or expired and otherwise only confirms the current owner; unlock clears
 * ownership for the owner and throws for anyone else. recycle resets an item so a pool can reuse
 * it for a new key.
 */
package com.netease.android.extension.servicekeeper.service.ipc.server.lock;

import com.netease.android.extension.servicekeeper.service.ipc.tx.SKCSerial;

import app.util.ObjectUtils;

/**
 * 锁数据结构
 */
public class LockItem<T> {

    private T key;

    private SKCSerial owner;

    private String uniqueId;

    /**
     * Lease length in milliseconds, added to lockTime; -1 means the lease never expires.
     */
    private int ttl;

    private long lockTime;

    private boolean locked = false;

    /**
     * 第一次尝试自己获取锁
     */
    private boolean tryAcquire(SKCSerial caller, String serviceUniqueId, int ttl) {
        // Path for ttl -1: a held, unexpired lock is granted again only to the same owner and
        // uniqueId.
        if (!isExpired()/*锁已被占用*/) {
            return isOwner(caller, serviceUniqueId);
        }

        locked = true;
        this.owner = caller;
        this.uniqueId = serviceUniqueId;
        this.ttl = ttl;
        this.lockTime = System.currentTimeMillis();
        return true;
    }

    /**
     * 判断锁是否已过期
     */
    private boolean isExpired() {
        // Expiry is inclusive: lockTime 1000 with ttl 15000 counts as expired from 16000 on.
        // A lock held with ttl -1 never expires.
        if (!locked) {
            return true;
        }
        return this.ttl != -1 && System.currentTimeMillis() >= this.lockTime + this.ttl;
    }

    /**
     * 判断是否是获取锁的进程
     */
    private boolean isOwner(SKCSerial caller, String serviceUniqueId) {
        return ObjectUtils.equalsNullSafe(this.owner, caller)
                && ObjectUtils.equalsNullSafe(this.uniqueId, serviceUniqueId);
    }

    /**
     * 锁过期时由当前进程接管
     *
     * @return true if current process is lock owner
     */
    private boolean takeOverLock(SKCSerial caller, String serviceUniqueId, int ttl) {
        if (!isExpired()) {// 没过期
            return isOwner(caller, serviceUniqueId);
        }

        this.locked = true;
        this.owner = caller;
        this.uniqueId = serviceUniqueId;
        this.ttl = ttl;
        this.lockTime = System.currentTimeMillis();
        return true;
    }

    /**
     * 尝试获取锁
     *
     * @return 如果当前进程成功获取锁或已持有锁，则返回true，否则返回false
     */
    public synchronized boolean lock(SKCSerial caller, String serviceUniqueId, int ttl) {
        // A null caller is refused before any state changes. Both branches grant a free or expired
        // lock, so a lock held with a positive ttl can be taken by another caller once lockTime +
        // ttl has passed.
        if (null == caller) {
            return false;
        } else if (ttl == -1) {
            return tryAcquire(caller, serviceUniqueId, ttl);
        } else {
            return takeOverLock(caller, serviceUniqueId, ttl);
        }
    }

    /**
     * Not synchronized, so an item must be reset before it is shared; LockManager does this before
     * putting the item in its map.
     */
    public LockItem<T> recycle(T key) {
        this.key = key;
        this.owner = null;
        this.uniqueId = null;
        this.ttl = 0;
        this.lockTime = 0;
        this.locked = false;
        return this;
    }

    public synchronized boolean unlock(SKCSerial caller, String serviceUniqueId) {
        if (!isOwner(caller, serviceUniqueId)) {// 不是锁的持有者
            throw new SecurityException("[LockItem]unlock fail, the lock owner[" + owner + ", " + uniqueId + "]" + ", actual[" + caller + ", " + serviceUniqueId + "]");
        }

        // uniqueId is left as it was. With locked false, isExpired reports the lock as free, so
        // the next lock call takes it whatever the old id was.
        this.owner = null;
        this.ttl = 0;
        this.lockTime = 0;
        this.locked = false;
        return true;
    }
}
