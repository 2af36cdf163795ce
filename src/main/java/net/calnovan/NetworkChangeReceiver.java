/*
 * Watches connectivity broadcasts and, on each one, refreshes the stored network type before
 * asking HttpDnsManager to check for a network change. register needs a context. Repeat calls only
 * log, because the registered flag is never cleared. Broadcast work is handed to TaskExecutor, so
 * the lookups run off the thread that delivers the broadcast.
 */
package net.calnovan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import app.httpdns.HttpDnsManager;
import dns.log.HttpDnsLog;
import dns.config.TaskExecutor;

public class NetworkChangeReceiver {

	private static final String TAG = "f";

	private Context context;
	private ConnectivityReceiver receiver;
	private boolean registered = false;

	public void register(Context context) {
		if (registered) {
			HttpDnsLog.info("[" + TAG + "] start, isRunning");
			return;
		}
		this.context = context;

		receiver = new ConnectivityReceiver();

		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		context.registerReceiver(receiver, filter);
		registered = true;
	}

	public class ConnectivityReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, final Intent intent) {
			TaskExecutor.execute(new Runnable() {
				@Override
				public void run() {
					if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
						NetworkUtil.syncNetworkType(context);
						// Ordered after syncNetworkType, so the change check runs only once the
						// stored type has been refreshed.
						HttpDnsManager.getInstance().checkNetworkChange();
					}
				}
			});
		}
	}

}
