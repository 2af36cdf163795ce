/*
 * Server-side lock table, keyed first by the caller's skcName and then by the lock key carried in
 * the pack as a StringParcel. tryLock and release first check the pack: the skcName, the content
 * type, the key, paramExtra and the service unique id. They then work under a monitor on an
 * interned string built from a fixed prefix and the key, so operations on the same key run one at
 * a time across all skcNames. tryLock takes a LockItem from a pool on first use and delegates to
 * its lock; release unlocks the item and returns it to the pool.
 */
package com.netease.android.extension.servicekeeper.service.ipc.server.lock;

import android.os.Bundle;
import android.os.Parcelable;

import com.netease.android.extension.servicekeeper.service.ipc.parceltype.StringParcel;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCPack;
import com.netease.android.extension.servicekeeper.service.ipc.tx.IPCRoute;
import com.netease.android.extension.servicekeeper.service.ipc.tx.SKCSerial;

import app.function.ResultSupplier;
import app.function.ValueMapper;
import app.util.EmptyChecks;
import app.util.MapCompat;
import app.util.StringUtils;
import app.util.SynchronizedObjectPool;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 锁管理
 */
public class LockManager implements LockApi {

    private static final String TAG = "c";

    /**
     * The outer map is per skcName and the inner map per lock key, so the same key under two
     * skcNames gives two independent locks.
     */
    private final ConcurrentHashMap<String/*skcName*/, ConcurrentHashMap<String, LockItem<String>>> lockMap = new ConcurrentHashMap<>();

    /**
     * Pool created with 20 and a supplier of empty LockItems; items come out through acquire and
     * go back through release.
     */
    private final SynchronizedObjectPool<LockItem<String>> itemPool = new SynchronizedObjectPool<>(20, new ResultSupplier<LockItem<String>>() {

        @Override
        public LockItem<String> call() {
            return new LockItem<>();
        }
    });

    public LockManager() {
    }


    @Override
    public boolean tryLock(IPCPack ipcPack) {
        IPCRoute ipcRoute = ipcPack.getIpcRoute();
        SKCSerial fromSKCSerial = ipcRoute.getFromSKCSerial();
        String skcName = fromSKCSerial.getSkcName();
        if (null == skcName) {
            throw new IllegalArgumentException("[" + TAG + "]tryLock, skcName is null !");
        }

        Parcelable content = ipcPack.getContent();
        if (!(content instanceof StringParcel)) {
            throw new IllegalArgumentException("[" + TAG + "]tryLock, ipcPack content must instance of StringParcel !");
        }

        String lockKey = ((StringParcel) content).getData();
        if (StringUtils.isEmptyText(lockKey)) {
            throw new IllegalArgumentException("[" + TAG + "]tryLock, ipcPack content is null !");
        }

        Bundle paramExtra = ipcRoute.getParamExtra();
        if (null == paramExtra) {
            throw new IllegalArgumentException("[" + TAG + "]tryLock, ipcPack paramExtra is null !");
        }
        // A missing LOCK__TTL defaults to 15000 ms; a value of -1 makes the lock never expire, as
        // LockItem handles it.
        int ttl = paramExtra.getInt("LOCK__TTL", 15000);
        String serviceUniqueId = paramExtra.getString("LOCK__SERVICE_UNIQUE_ID");
        if (StringUtils.isBlank(serviceUniqueId)) {
            throw new IllegalArgumentException("[" + TAG + "]tryLock, ipcPack paramExtra serviceUniqueId is null !");
        }

        // intern returns one shared String for each distinct text, so every call for key "a"
        // synchronizes on the same object, while keys "a" and "b" lock different objects.
        synchronized (("d93165086cac17950237975e853d5116_" + lockKey).intern()) {
            ConcurrentHashMap<String, LockItem<String>> kvMap = MapCompat.getOrCompute(lockMap, skcName, new ValueMapper<String, ConcurrentHashMap<String, LockItem<String>>>() {
                @Override
                public ConcurrentHashMap<String, LockItem<String>> map(String skcName) {
                    return new ConcurrentHashMap<>();
                }
            });

            LockItem<String> item = kvMap.get(lockKey);
            if (null == item) {
                // The pooled item is reset with recycle before it becomes visible in kvMap.
                item = itemPool.acquire().recycle(lockKey);
                kvMap.put(lockKey, item);
            }

            // Returns false when another owner holds an unexpired lock; either way the item stays
            // in kvMap.
            return item.lock(fromSKCSerial, serviceUniqueId, ttl);
        }
    }

    @Override
    public boolean release(IPCPack ipcPack) {
        IPCRoute ipcRoute = ipcPack.getIpcRoute();
        SKCSerial fromSKCSerial = ipcRoute.getFromSKCSerial();
        String skcName = fromSKCSerial.getSkcName();
        if (null == skcName) {
            throw new IllegalArgumentException("[" + TAG + "]release, skcName is null !");
        }

        Parcelable content = ipcPack.getContent();
        if (!(content instanceof StringParcel)) {
            throw new IllegalArgumentException("[" + TAG + "]release, ipcPack content must instance of StringParcel !");
        }

        Bundle paramExtra = ipcRoute.getParamExtra();
        if (null == paramExtra) {
            throw new IllegalArgumentException("[" + TAG + "]release, ipcPack paramExtra is null !");
        }
        // ttl is not read on release; only the owner identity matters.
        String serviceUniqueId = paramExtra.getString("LOCK__SERVICE_UNIQUE_ID");
        if (StringUtils.isBlank(serviceUniqueId)) {
            throw new IllegalArgumentException("[" + TAG + "]release, ipcPack paramExtra serviceUniqueId is null !");
        }

        String lockKey = ((StringParcel) content).getData();
        if (StringUtils.isEmptyText(lockKey)) {
            throw new IllegalArgumentException("[" + TAG + "]release, ipcPack content is null !");
        }

        synchronized (("d93165086cac17950237975e853d5116_" + lockKey).intern()) {
            ConcurrentHashMap<String, LockItem<String>> kvMap = lockMap.get(skcName);
            // A missing or empty table for this skcName reports false without throwing.
            if (EmptyChecks.isEmptyMap(kvMap)) {
                return false;
            }

            LockItem<String> item = kvMap.get(lockKey);
            if (null == item) {
                return false;
            }

            // unlock throws SecurityException when the caller and uniqueId don't match the owner,
            // so the item stays in the map for its holder.
            boolean releasedOrRenewal = item.unlock(fromSKCSerial, serviceUniqueId);
            if (releasedOrRenewal) {
                // The item is removed from the map before it goes back to the pool, so no map
                // still refers to an item the pool may hand out again.
                kvMap.remove(lockKey);
                itemPool.release(item);
            }
            return releasedOrRenewal;
        }
    }
}
