/*
 * Singleton listener that DataPackageProxy calls once register has stored it in the proxy's static
 * listener field. Message code 6 triggers DataPackageProxy.notifyListeners, and any other code
 * asks the ActivityManager for running tasks with no count limit.
 */
package com.netease.cloudmusic.runningtask;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Message;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.network.datapackage.DataPackageProxy;

public class RunningTaskHandler implements DataPackageProxy.MessageListener {
    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static RunningTaskHandler instance = new RunningTaskHandler();

    private RunningTaskHandler() {
    }

    public static RunningTaskHandler getInstance() {
        return instance;
    }

    @SuppressLint("NewApi")
    @Override
    public void onMessage(Message msg) {
        if (msg.what == 6) {
            DataPackageProxy.notifyListeners();
        } else {
            ((ActivityManager) NeteaseMusicApplication.getInstance()
                    .getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(Integer.MAX_VALUE);
        }
    }

    public void register() {
        DataPackageProxy.listener = this;
    }
}
