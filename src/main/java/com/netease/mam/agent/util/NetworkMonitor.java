/*
 * Listens for connectivity broadcasts once start is called. For each broadcast it refreshes
 * network information on a background thread, then notifies the auto-diagnosis, DNS server and
 * agent configuration components. The runnable keeps the last non-zero network type so it can skip
 * a change to type 5 that follows type 2, 3, 4 or 7. stop unregisters the receiver that start
 * registered and drops the context.
 */
package com.netease.mam.agent.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.netease.mam.agent.MamAgent;
import com.netease.mam.agent.netdiagno.AutoDiagnoManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkMonitor {
    private Context context;
    private ConnectionChangeReceiver connectionReceiver;
    private boolean registerFailed = false;
    /**
     * Starts at 0 and afterwards is only updated with non-zero types.
     */
    private int lastValidNetworkType = 0;

    /**
     * A single thread runs the submitted updates one at a time in submission order, off the thread
     * that delivers the broadcast.
     */
    private final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            NetworkUtils.updateNetworkInfo(context);

            int networkType = NetworkUtils.getNetworkType();
            // For example, type 3 followed by type 5 records 5 and sends no notification. A second
            // 5 then finds 5 as the last type, falls through and notifies.
            if ((lastValidNetworkType == 2 || lastValidNetworkType == 3
                    || lastValidNetworkType == 4 || lastValidNetworkType == 7)
                    && networkType == 5) {
                // 如果上一次网络类型是2/3/4/7类型，网络类型获取到5可以忽略
                lastValidNetworkType = 5;
                return;
            }
            // A type of 0 still notifies but keeps the previous type for the next comparison.
            if (networkType != 0) {
                lastValidNetworkType = networkType;
            }
            notifyNetworkChanged();
        }
    };

    private void notifyNetworkChanged() {
        AutoDiagnoManager.networkChanged();
        DnsServerUtils.networkChanged();
        MamAgent.get().getConfig().networkChanged();
    }

    boolean isRegisterFailed() {
        return registerFailed;
    }

    public void start(Context applicationContext) {
        context = applicationContext;
        connectionReceiver = new ConnectionChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        try {
            applicationContext.registerReceiver(connectionReceiver, intentFilter);
        } catch (Exception e) {
            // On failure the receiver is cleared so stop does not try to unregister it.
            registerFailed = true;
            connectionReceiver = null;
            Logger.error(e.getMessage());
        }
    }

    public void stop() {
        if (context != null && connectionReceiver != null) {
            context.unregisterReceiver(connectionReceiver);
            connectionReceiver = null;
        }
        context = null;
    }


    public class ConnectionChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                singleThreadExecutor.submit(mRunnable);
            }
        }
    }
}
