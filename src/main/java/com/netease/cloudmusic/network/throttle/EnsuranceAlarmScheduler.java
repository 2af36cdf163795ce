/*
 * Schedules and cancels one-shot wake-up broadcasts for two separate windows, one for the API and
 * one for the SDK, each identified by its own action string. The public methods pass an action to
 * the shared private schedule or cancel routine. That routine builds a broadcast PendingIntent
 * from the action alone, so scheduling and cancelling with the same action address the same alarm.
 * Scheduling chooses the most precise AlarmManager call that the running Android version offers.
 */
package com.netease.cloudmusic.network.throttle;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.utils.DeviceUtils;

class EnsuranceAlarmScheduler {
    /**
     * Both actions start with the package name, so they are unique to this app. Each action string
     * is the only thing that tells the API alarm apart from the SDK alarm.
     */
    static final String apiEnsuranceAction = ApplicationWrapper.getInstance().getPackageName()
            + "_check_api_ensurance_status_action";

    static final String sdkEnsuranceAction = ApplicationWrapper.getInstance().getPackageName()
            + "_check_sdk_ensurance_status_action";

    public static void cancelApiEnsuranceAlarm(){
        cancelAlarm(apiEnsuranceAction);
    }

    private static void cancelAlarm(String action){
        Context context = ApplicationWrapper.getInstance();
        // The intent is rebuilt exactly as scheduleAlarm builds it, with the same action and
        // request code 0. AlarmManager.cancel removes alarms whose intent matches this one.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(action), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            alarmManager.cancel(pendingIntent);
        }
    }

    public static void cancelSdkEnsuranceAlarm(){
        cancelAlarm(sdkEnsuranceAction);
    }

    public static void scheduleApiEnsuranceAlarm(long millEnsurance){
        scheduleAlarm(millEnsurance, apiEnsuranceAction);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private static void scheduleAlarm(long millEnsurance, String action){
        Context context = ApplicationWrapper.getInstance();
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(action), PendingIntent.FLAG_CANCEL_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }

        //延后两秒触发
        millEnsurance += 2000;
        // The delay is relative to the current wall-clock time. For example, 60000 becomes 62000,
        // so the alarm fires at currentTimeMillis() + 62000. On M and later the alarm can fire in
        // Doze, on KitKat and later it fires exactly, and older versions fall back to plain set.
        if (DeviceUtils.isMarshmallowOrLater()) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + millEnsurance, pendingIntent);
        } else if (DeviceUtils.isKitKatOrLater()) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + millEnsurance, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + millEnsurance, pendingIntent);
        }

    }

    public static void scheduleSdkEnsuranceAlarm(long millEnsurance){
        scheduleAlarm(millEnsurance, sdkEnsuranceAction);
    }

}
