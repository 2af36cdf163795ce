/*
 * Handles the two alarm broadcasts from AlarmScheduler. For the one-shot action it schedules the
 * next alarm when repeating is set, or else turns the alarm switch off, and then wakes the screen.
 * For the repeat action it counts the stored alarm type up by one per broadcast, waking the screen
 * each time, until the count reaches AlarmScheduler.snoozeMinutes, and then it cancels the repeat.
 */
package com.netease.cloudmusic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.cloudmusic.feature.alarm.AlarmScheduler;

public class AlarmAlertBroadcastReceiver extends BroadcastReceiver  {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(AlarmScheduler.onceAction)) {
            if (AlarmScheduler.isRepeating()) {
                AlarmScheduler.scheduleAlarm(context);
            } else {
                AlarmScheduler.setSwitchOn(false);
            }
            AlarmScheduler.wakeScreen(context);
            refreshAlarm(context);
        } else if (intent.getAction().equals(AlarmScheduler.repeatAction)) {
            int type = AlarmScheduler.getAlarmType();
            // Example: with snoozeMinutes 3 and a stored value of 1, this broadcast stores 2 and
            // wakes the screen. Once the stored value is 3, the next repeat broadcast cancels the
            // repeat instead.
            if (type < AlarmScheduler.snoozeMinutes) {
                type = type + 1;
                AlarmScheduler.setAlarmType(type);
                AlarmScheduler.wakeScreen(context);
                refreshAlarm(context);
            } else {
                AlarmScheduler.cancelRepeat(context);
            }
        }
    }

    private void refreshAlarm(Context context) {
    }
}
