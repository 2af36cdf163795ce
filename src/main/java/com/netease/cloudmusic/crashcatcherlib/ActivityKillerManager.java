/*
 * Picks one ActivityKiller subclass for the running SDK level when the single shared instance is
 * first created, then forwards every finish call and support query to it. The branches cover every
 * SDK value, with levels below 15 sharing the class used for 15 to 20, so the killer field is set
 * whenever construction completes. For example SDK 23 takes the 21 to 23 branch and SDK 29 the P
 * branch.
 */
package com.netease.cloudmusic.crashcatcherlib;

import android.os.Build;
import android.os.Message;

import com.netease.cloudmusic.crashcatcherlib.compat.ActivityKiller;
import com.netease.cloudmusic.crashcatcherlib.compat.ActivityKillerV16_V20;
import com.netease.cloudmusic.crashcatcherlib.compat.ActivityKillerV21_V23;
import com.netease.cloudmusic.crashcatcherlib.compat.ActivityKillerV24_V25;
import com.netease.cloudmusic.crashcatcherlib.compat.ActivityKillerV26_V27;
import com.netease.cloudmusic.crashcatcherlib.compat.ActivityKillerV28;

public class ActivityKillerManager {

    /**
     * Volatile so the unlocked read in getInstance cannot see a reference to a partly constructed
     * manager.
     */
    private static volatile ActivityKillerManager mInstance = null;
    private ActivityKiller mActivityKiller;

    private ActivityKillerManager() {
        final int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.P) {
            // android 9.0 及以上
            mActivityKiller = new ActivityKillerV28();
        } else if (sdk == Build.VERSION_CODES.O_MR1 || sdk ==Build.VERSION_CODES.O) {
            // android 8.1 - 8.0
            mActivityKiller = new ActivityKillerV26_V27();
        } else if (sdk == 25 || sdk == 24) {
            // android 7.1 - 7.0
            mActivityKiller = new ActivityKillerV24_V25();
        } else if (sdk >= 21 && sdk <= 23) {
            // android 5.0 - 6.0
            mActivityKiller = new ActivityKillerV21_V23();
        } else if (sdk >= 15 && sdk <= 20) {
            // android 4.0.3 - 4.4
            mActivityKiller = new ActivityKillerV16_V20();
        } else if (sdk < 15){
            // android 4.0.3 以下
            mActivityKiller = new ActivityKillerV16_V20();
        }
    }

    public static ActivityKillerManager getInstance(){
        // Double-checked locking: the second null check inside the lock stops two threads that
        // both passed the first check from each building a manager.
        if(mInstance == null){
            synchronized (ActivityKillerManager.class){
                if(mInstance == null){
                    mInstance = new ActivityKillerManager();
                }
            }
        }
        return mInstance;
    }

    // 启动时堵漏 (end pendingActivity)
    public void finishActivityForLaunch(Message msg){
        mActivityKiller.finishActivityForLaunch(msg);
    }

    // onResume 时堵漏 (end resumeActivity)
    public void finishActivityForResume(Message msg){
        mActivityKiller.finishActivityForResume(msg);
    }

    public boolean isSupReflect(){
        return mActivityKiller.isSupReflect();
    }

    /**
     * 适配 android 9.0
     */
    public void finishActivityV28(Message msg){
        // Takes the same path as finishActivityForLaunch; the selected killer decides how the
        // token is read from the message.
        mActivityKiller.finishActivityForLaunch(msg);
    }
}
