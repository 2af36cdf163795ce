/*
 * Callback contract invoked through onSafeMode when safe mode is triggered.
 */
package com.netease.cloudmusic.core.safemode;

public interface StrictSafeModeTask {

    /**
     * 当SafeMode被触发时回调
     */
    void onSafeMode();

}
