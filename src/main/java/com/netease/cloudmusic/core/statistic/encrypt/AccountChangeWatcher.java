/*
 * Keeps a snapshot of the current account's cookie JSON and user id, and when the cookie JSON
 * changes it pushes a fresh value to every attached StatisticLogger as its user id. The check runs
 * on a matching broadcast or on a direct onInit call. Loggers join and leave through the
 * StubListener callbacks and live in a list guarded by lock, so iteration never overlaps with
 * adding or removing. When the previous user was a non-default id that differs from the new one,
 * loggers are flushed before the snapshot is replaced.
 */
package com.netease.cloudmusic.core.statistic.encrypt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.core.statistic.StatisticConfig;
import com.netease.cloudmusic.core.statistic.StatisticLogger;
import com.netease.cloudmusic.core.statistic.UserIdUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AccountChangeWatcher implements StatisticConfig.StubListener {

    /**
     * Attached loggers, read and changed only while holding lock.
     */
    private final List<StatisticLogger> listeners = new ArrayList<>();
    private final Object lock = new Object();
    /**
     * Last seen cookie JSON, compared in onInit to detect a change; volatile so a write made on
     * one thread is seen by readers on another.
     */
    private volatile String accountKey = "";
    private volatile String accountName;

    /**
     * Every broadcast matching the constructor's action re-runs the change check.
     */
    private final BroadcastReceiver accountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onInit();
        }
    };

    /**
     * The snapshot is seeded before the receiver is registered, so the first broadcast compares
     * against the state at construction rather than the empty default.
     */
    public AccountChangeWatcher(String action) {
        accountKey = CookieJsonBuilder.buildCookieJson();
        accountName = UserIdUtils.getUserId();
        ApplicationWrapper.getInstance().registerReceiver(accountReceiver, new IntentFilter(action));
    }

    /**
     * notify account changed, reset something
     *
     * @param accountKey accountKey
     */
    private void notifyAccountChanged(String accountKey) {
        synchronized (lock) {
            if (!listeners.isEmpty()) {
                for (StatisticLogger logger : listeners) {
                    // Every logger receives the cookie JSON built at this moment as its user id.
                    logger.setUserId(CookieJsonBuilder.buildCookieJson());
                }
            }
        }
    }

    /**
     * notify account reset, flush the loggers
     */
    private void notifyAccountReset() {
        synchronized (lock) {
            if (!listeners.isEmpty()) {
                for (StatisticLogger logger : listeners) {
                    logger.flush();
                }
            }
        }
    }

    @Override
    public void onInit() {
        final String newAccountKey = CookieJsonBuilder.buildCookieJson();
        final String newAccountName = UserIdUtils.getUserId();
        // Only a change in cookie JSON triggers work; an equal key with a different user id does
        // nothing.
        if (!accountKey.equals(newAccountKey)) {
            String.format(Locale.getDefault(),
                    "Account has changed from %s to %s. Reset and do some clean work.",
                    accountName,
                    newAccountName);
            // Flush only when leaving a real (non-default) user for a different id, so moving from
            // the default id, or a cookie change for the same user, skips the flush.
            if (!UserIdUtils.isDefaultUserId(accountName) && !accountName.equals(newAccountName)) {
                notifyAccountReset();
            }
            // The snapshot is stored before loggers are updated, so a later broadcast with the
            // same cookie JSON is a no-op.
            accountKey = newAccountKey;
            accountName = newAccountName;
            notifyAccountChanged(newAccountKey);
        }
    }

    @Override
    public void onStubAttached(StatisticLogger logger) {
        synchronized (lock) {
            // Null is ignored but duplicates are not, so a logger attached twice is updated twice
            // and needs two detaches, since ArrayList.remove drops only the first match.
            if (logger != null) {
                listeners.add(logger);
            }
        }
    }

    @Override
    public void onStubDetached(StatisticLogger logger) {
        synchronized (lock) {
            if (logger != null) {
                listeners.remove(logger);
            }
        }
    }
}
