package com.netease.cloudmusic.common;

import android.app.Application;
import android.content.Context;

/**
 * The app Context that code reaches from anywhere, and what is known of the process it runs in.
 * The application attaches its base context here before anything else is set up.
 */
public class ApplicationWrapper extends Application {
    private static ApplicationWrapper sInstance = new ApplicationWrapper();

    private int mProcess;
    private String mProcessName;

    public static ApplicationWrapper getInstance() {
        return sInstance;
    }

    /**
     * A base context can be attached to a wrapper only once: an application created again in the
     * same VM gets a fresh wrapper.
     */
    @Override
    public void attachBaseContext(Context base) {
        if (getBaseContext() != null) {
            sInstance = new ApplicationWrapper();
            sInstance.attachBaseContext(base);
            return;
        }
        super.attachBaseContext(base);
    }

    /**
     * The process type (1 main, 2 cache, 3 play, 4 push, 5 web, … 100 unknown); 0 until the
     * application sets it in onCreate.
     */
    public int getProcess() {
        return mProcess;
    }

    public void setProcess(int process) {
        mProcess = process;
    }

    public void setProcessName(String processName) {
        mProcessName = processName;
    }

    public String appProcessName() {
        return mProcessName;
    }

    public String appProgressName() {
        return appProcessName();
    }

    public boolean isMainProcess() {
        return mProcess == 1;
    }

    public boolean isMainAppProgress() {
        return isMainProcess();
    }
}
