/*
 * A startup task that runs inline before the deferred tasks. It registers two cache keys, creates
 * notification channels, refreshes the language, sets the statistics flush interval and registers
 * broadcast receivers. Processes other than the main one get receivers for data-package proxy and
 * auth updates. Every process gets the shared CloudMusicReceiver for connectivity and date
 * changes, plus a data-package status receiver that ignores broadcasts from its own process type.
 */
package com.netease.cloudmusic.feature.startup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.core.CloudMusicReceiver;
import com.netease.cloudmusic.core.statistic.StatisticLimits;
import com.netease.cloudmusic.network.datapackage.DataPackageProxy;
import com.netease.cloudmusic.utils.CacheManager2;
import com.netease.cloudmusic.utils.LanguageHelper;
import com.netease.cloudmusic.utils.NotificationChannelUtils;
import com.netease.cloudmusic.utils.SettingsStore;

public class NetworkTask implements StartupTask {
    private void registerMainProcessReceivers(final NeteaseMusicApplication app) {

    }

    /**
     * Both receivers require the DATA_PACKAGE permission from the sender. The proxy update passes
     * a type of -1 when the extra is missing.
     */
    private void registerSubProcessReceivers(final NeteaseMusicApplication app) {
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                DataPackageProxy.updateProxy(intent.getIntExtra("type", -1), intent.getStringExtra("proxy"), intent.getStringExtra("proxy_5G"));
            }
        }, new IntentFilter("com.netease.cloudmusic.action.UPDATE_DATA_PACKAGE_PROXY"), "com.netease.cloudmusic.permission.DATA_PACKAGE", null);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String auth = intent.getStringExtra("auth");
                // An empty or missing auth string is ignored, so the current auth stays as it is.
                if (!TextUtils.isEmpty(auth)) {
                    DataPackageProxy.updateAuth(auth);
                }
            }
        }, new IntentFilter("com.netease.cloudmusic.action.UPDATE_DATA_PACKAGE_AUTH"), "com.netease.cloudmusic.permission.DATA_PACKAGE", null);
    }

    /**
     * Returning true makes StartupRunner call run directly instead of posting it. Its receivers
     * and settings are then in place before the posted tasks start.
     */
    @Override
    public boolean runImmediately() {
        return true;
    }

    @Override
    public void run() {
        CacheManager2.getInstance().register("scanAutoFilterPaths", 0, String.class, true);
        CacheManager2.getInstance().register("playerVideoEntryBlackList", 0, Long.class, true);
        NotificationChannelUtils.createNotificationChannels();
        LanguageHelper.refreshLanguageIfChanged();
        // Defaults to 600 when the setting is absent.
        StatisticLimits.flushIntervalSeconds = (int) SettingsStore.getValue(false, 600, "commonconfig", "logDelayRandomTime");

        final NeteaseMusicApplication app = NeteaseMusicApplication.getInstance();
        if (NeteaseMusicApplication.getInstance().isMainProcess()) {
            registerMainProcessReceivers(app);
        } else {
            registerSubProcessReceivers(app);
        }

        //网络连接
        IntentFilter innerReceiverIntentFilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        innerReceiverIntentFilter.addAction(Intent.ACTION_DATE_CHANGED);
        // The shared CloudMusicReceiver instance receives both connectivity changes and date
        // changes.
        app.registerReceiver(CloudMusicReceiver.getInstance(), innerReceiverIntentFilter);

        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Status sent from the same process type is skipped, because that process already
                // applied it. A missing "process" extra reads as 100, so such a broadcast is
                // applied unless the process type is 100.
                if (intent.getIntExtra("process", 100) != app.getProcessType()) {
                    DataPackageProxy.setStatusQuietly(intent.getIntExtra("status", 0), intent.getIntExtra("type", -1), intent.getStringExtra("cellphone"));
                }
            }
        }, new IntentFilter("com.netease.cloudmusic.action.UPDATE_DATA_PACKAGE_STATUS"), "com.netease.cloudmusic.permission.DATA_PACKAGE", null);
    }
}
