/*
 * Singleton check for API levels 18 and 19, that is, above JELLY_BEAN_MR1 (17) and below LOLLIPOP
 * (21).
 */
package com.netease.cloudmusic.utils;

import android.os.Build;

/**
 * 用于判断SDK版本区间
 */
public final class SdkVersionHelper {
    public final static SdkVersionHelper INSTANCE = new SdkVersionHelper();
    private SdkVersionHelper(){}
    public boolean isJellyBeanMr2ToKitKat(){
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }
}
