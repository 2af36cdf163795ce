/*
 * Hosts long-running local-music work for two managers, UpgradeManager and GetLIManager. Each
 * start intent's action string is turned into a command bundle for one of them. A connectivity
 * receiver tells whichever manager is active when the Wi-Fi-or-data-proxy state flips. onDestroy
 * interrupts both managers. Other code starts the service with sendUpgradeCommand.
 */
package com.netease.cloudmusic.service.upgrade;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.IBinder;

import com.netease.cloudmusic.network.datapackage.DataPackageProxy;
import com.netease.cloudmusic.utils.DeviceInfoUtils;

public class LocalMusicTaskService extends Service {
    /**
     * Last seen state of Wi-Fi or an available data proxy. It is compared on each connectivity
     * broadcast, so only an actual change is forwarded.
     */
    private boolean preIsWifiOrFlowFree = DeviceInfoUtils.isWifiNetwork() || DataPackageProxy.isProxyAvailable();

    public LocalMusicTaskService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy, which ties the receiver to the service's
        // lifetime.
        registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null != intent) {
            if (intent.getAction() == null) {
                //没有action时停止service
                stopSelf();
            } else if (intent.getAction().equals("UPGRADE_SERVICE_START_ACTION")) {
                // Only extras that are present are copied: the command always, ids and pattern
                // when non-null, and target quality when positive.
                Bundle bundle = new Bundle();
                bundle.putSerializable("UPGRADE_COMMAND", (UpgradeManager.UpgradeTaskCommand) intent
                        .getSerializableExtra("UPGRADE_COMMAND"));
                if (null != intent.getSerializableExtra("UPGRADE_MUSIC_IDS")) {
                    bundle.putSerializable("UPGRADE_MUSIC_IDS", intent
                            .getSerializableExtra("UPGRADE_MUSIC_IDS"));
                }
                int targetQuality = intent.getIntExtra("UPGRADE_TARGET_QUALITY", 0);
                if (0 < targetQuality) {
                    bundle.putInt("UPGRADE_TARGET_QUALITY", targetQuality);
                }
                if (null != intent.getSerializableExtra("UPGRADE_MUSIC_PATTERN")) {
                    bundle.putSerializable("UPGRADE_MUSIC_PATTERN", intent
                            .getSerializableExtra("UPGRADE_MUSIC_PATTERN"));
                }
                UpgradeManager.getInstance(this).onUpgradeCommand(bundle);
            } else if (intent.getAction().equals("UPGRADE_SERVICE_RESUME_ACTION")) {
                // The resume is forwarded only while an upgrade is in progress.
                if (UpgradeManager.isUpgrading()) {
                    UpgradeManager.getInstance(this).onUpgradeCommand(
                            UpgradeManager.getInstance(this).buildUpgradeBuddle(
                                    UpgradeManager.UpgradeTaskCommand.UPGRADE_TOTAL_RESUME));
                }
            } else if (intent.getAction().equals("UPGRADE_SERVICE_RESUME_FROM_INTERRUPT_ACTION")) {
                if (UpgradeManager.isInterupted()) {
                    UpgradeManager.getInstance(this).onUpgradeCommand(
                            UpgradeManager.getInstance(this).buildUpgradeBuddle(
                                    UpgradeManager.UpgradeTaskCommand.UPGRADE_TOTAL_RESUME_FROM_INTERRUPT));
                }
            } else if (intent.getAction().equals("UPGRADE_SERVICE_SHOW_RESULT_ACTION")) {
                UpgradeManager.getInstance(this).onUpgradeCommand(
                        UpgradeManager.getInstance(this).buildUpgradeBuddle(
                                UpgradeManager.UpgradeTaskCommand.UPGRADE_SHOW_RESULT));
            } else if (intent.getAction().equals("UPGRADE_SERVICE_DESTROY_ACTION")) {
                UpgradeManager.getInstance(this).onUpgradeCommand(
                        UpgradeManager.getInstance(this).buildUpgradeBuddle(
                                UpgradeManager.UpgradeTaskCommand.UPGRADE_TOTAL_DESTROY));
                // The service stops after sending destroy; onDestroy then runs its own interrupt
                // checks for any manager still active.
                stopSelf();

            } else if (intent.getAction().equals("UPGRADE_SERVICE_LOGOUT_ACTION")) {
                //退出登录，取消服务
                UpgradeManager.getInstance(this).onUpgradeCommand(
                        UpgradeManager.getInstance(this).buildUpgradeBuddle(
                                UpgradeManager.UpgradeTaskCommand.UPGRADE_TOTAL_LOGOUT));
                stopSelf();
            } else if (intent.getAction().equals("GET_IMAGE_LYRIC_ACTION")) {
                //开始获取图词
                GetLIManager.getInstance(this).onGetLICommand(
                        GetLIManager.getInstance(this).buildGetLIBuddle((GetLIManager.GetImageLyricTaskCommand) intent
                                        .getSerializableExtra("GET_LI_COMMAND")));
            } else if (intent.getAction().equals("GET_IMAGE_LYRIC_RESUME_ACTION")) {
                //继续获取图词
                GetLIManager.getInstance(this).onGetLICommand(
                        GetLIManager.getInstance(this).buildGetLIBuddle(
                                GetLIManager.GetImageLyricTaskCommand.GET_IL_RESUME));
            } else if (intent.getAction().equals("GET_IMAGE_LYRIC_SHOW_RESULT_ACTION")) {
                GetLIManager.getInstance(this).onGetLICommand(
                        GetLIManager.getInstance(this).buildGetLIBuddle(
                                GetLIManager.GetImageLyricTaskCommand.GET_IL_RESULT));
            } else if (intent.getAction().equals("GET_IMAGE_LYRIC_PAUSE_FROM_INTERUPT")) {
                //中断后暂停获取图词
                GetLIManager.getInstance(this).onGetLICommand(
                        GetLIManager.getInstance(this).buildGetLIBuddle(
                                GetLIManager.GetImageLyricTaskCommand.GET_IL_PAUSE_FROM_INTERUPT));
            } else if (intent.getAction().equals("GET_IMAGE_LYRIC_SHOW_DESTROY_ACTION")) {
                GetLIManager.getInstance(this).onGetLICommand(
                        GetLIManager.getInstance(this).buildGetLIBuddle(
                                GetLIManager.GetImageLyricTaskCommand.GET_IL_DESTROY));
                // As with the upgrade destroy, the service stops right after the command is sent.
                stopSelf();
            }
        }
        // START_REDELIVER_INTENT has the system restart the service and redeliver the last intent
        // if the process is killed.
        return START_REDELIVER_INTENT;
    }

    /**
     * Forwards NetworkInfo only when the Wi-Fi-or-proxy state differs from the last one seen, and
     * only to managers that are currently active. getActiveNetworkInfo returns null when no
     * network is active.
     */
    private BroadcastReceiver mNetworkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cManager = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
            NetworkInfo netInfo = cManager.getActiveNetworkInfo();
            boolean isWifiOrFlowFree = DeviceInfoUtils.isWifiNetwork() || DataPackageProxy.isProxyAvailable();
            if (preIsWifiOrFlowFree != isWifiOrFlowFree) {
                preIsWifiOrFlowFree = isWifiOrFlowFree;
                if (UpgradeManager.isUpgrading()) {
                    UpgradeManager.getInstance(LocalMusicTaskService.this).onNetworkChanged(netInfo);
                }
                if (GetLIManager.isGettingLI()) {
                    GetLIManager.getInstance(LocalMusicTaskService.this).onNetworkChanged(netInfo);
                }
            }
        }
    };

    /**
     * Sends an action to this service through startService, creating the service if it is not
     * running.
     */
    public static void sendUpgradeCommand(Context context, String action) {
        Intent mServiceIntent = new Intent(context, LocalMusicTaskService.class);
        mServiceIntent.setAction(action);
        context.startService(mServiceIntent);
    }

    @Override
    public void onDestroy() {
        // The receiver is removed first. Then an active upgrade gets an interrupt and an active
        // image-and-lyric fetch gets an interrupt-cancel.
        super.onDestroy();
        unregisterReceiver(mNetworkReceiver);
        //服务销毁时中断正在进行的任务
        if (UpgradeManager.isUpgrading()) {
            UpgradeManager.getInstance(this).onUpgradeCommand(
                    UpgradeManager.getInstance(this).buildUpgradeBuddle(UpgradeManager.UpgradeTaskCommand.UPGRADE_TOTAL_INTERRUPT));
        }
        if (GetLIManager.isGettingLI()) {
            GetLIManager.getInstance(this).onGetLICommand(
                    GetLIManager.getInstance(this).buildGetLIBuddle(GetLIManager.GetImageLyricTaskCommand.GET_IL_INTERRUPT_CANCEL));
        }
    }
}
