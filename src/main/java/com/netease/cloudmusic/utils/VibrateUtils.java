/*
 * Vibrates for the given number of milliseconds through the system Vibrator service, printing and
 * swallowing any exception, such as a SecurityException without the vibrate permission.
 */
package com.netease.cloudmusic.utils;

import android.content.Context;
import android.os.Vibrator;

/**
 * 震动类
 */
public class VibrateUtils {

    public static void vibrate2(Context context, long mins) {
        try {
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(mins);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
