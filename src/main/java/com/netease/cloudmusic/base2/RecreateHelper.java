/*
 * Recreates a host ThemedActivity in response to two broadcasts. A theme-change broadcast
 * recreates it at once. A NEED_RECREATE broadcast marks a pending recreate with a type; "current"
 * can recreate right away if the host is not paused and agrees, while the other types wait for
 * onHostResume. The host must pair registerReceivers with unregisterReceivers and pass on its
 * pause and resume calls.
 */
package com.netease.cloudmusic.base2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.ToastUtils;

import d.j.a.d_2;

public class RecreateHelper {

    /**
     * Pending flag and type last until the next onHostResume, which always resets them.
     */
    private boolean recreatePending = false;
    private String recreateType = "none";
    private boolean paused = false;
    private ThemedActivity host;

    private BroadcastReceiver themeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            host.recreate();
        }
    };

    private BroadcastReceiver recreateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "com.netease.cloudmusic.action.NEED_RECREATE_ACTIVITY_ACTION".equals(intent.getAction())) {
                String type = intent.getStringExtra("recreate_type");
                // Empty types are ignored, and unknown non-empty types leave the state unchanged.
                if (TextUtils.isEmpty(type)) {
                    return;
                }
                String msg = intent.getStringExtra("recreate_tips");

                if ("umg".equals(type)) {
                    recreateType = "umg";
                    recreatePending = true;
                } else if ("theme".equals(type)) {
                    recreateType = "theme";
                    recreatePending = true;
                }else if ("cloudGame".equals(type)){
                    recreateType = "cloudGame";
                    recreatePending = true;
                    // Besides marking the recreate, it hands the host a new intent aimed at d_2
                    // through onNewIntent.
                    host.onNewIntent(new Intent(host, d_2.class));
                }else if ("current".equals(type)) {
                    recreateType = "current";
                    recreatePending = true;
                    // While the host is paused the request stays pending, and onHostResume
                    // recreates later if checkNeedRecreate still agrees.
                    if (!paused && host.checkNeedRecreate(recreateType)) {
                        IotLogger.recordDebug("mingyu", "recreate current:" + host.getClass().getName());
                        if (!TextUtils.isEmpty(msg)) {
                            ToastUtils.show3(msg);
                        }
                        host.recreate();
                    }
                }
            }
        }
    };

    public RecreateHelper(ThemedActivity activity) {
        this.host = activity;

    }

    public void registerReceivers() {
        host.registerReceiver(recreateReceiver, new IntentFilter("com.netease.cloudmusic.action.NEED_RECREATE_ACTIVITY_ACTION"));
        host.registerReceiver(themeReceiver, new IntentFilter("com.netease.cloudmusic.action.CHANGED_THEME"));

    }

    /**
     * Must follow registerReceivers, because unregistering a receiver that is not registered
     * throws.
     */
    public void unregisterReceivers() {
        host.unregisterReceiver(recreateReceiver);
        host.unregisterReceiver(themeReceiver);
    }

    public void onHostPause() {
        paused = true;
    }

    public void onHostResume() {
        paused = false;
        if (recreatePending && host.checkNeedRecreate(recreateType)) {
            IotLogger.recordDebug("mingyu", "recreate onResume:" + host.getClass().getName());
            host.recreate();
        }
        // Cleared even when no recreate happened, so an old request does not carry into a later
        // resume.
        this.recreatePending = false;
        this.recreateType = "none";
    }


}
