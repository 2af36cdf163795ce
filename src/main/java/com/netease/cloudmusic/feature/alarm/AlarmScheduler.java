/*
 * Schedules, cancels and computes a single wake-up alarm from the settings stored in AlarmPrefs,
 * and exposes those settings through static getters and setters. scheduleOnce is the entry point.
 * It asks getMillisUntilAlarm for a delay, which reloads repeatDays from the stored "#"-separated
 * day string, builds today's alarm time with getAlarmTime, and pushes the time forward with
 * getDaysUntilNext when today does not qualify. All state is static and shared: one Calendar that
 * each time helper resets before use, and the repeatDays array that loadRepeatDays overwrites.
 * cancelRepeat must build the same broadcast intent as scheduleOnce so the pending alarm can be
 * found.
 */
package com.netease.cloudmusic.feature.alarm;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.text.format.DateUtils;

import com.netease.cloudmusic.receiver.AlarmAlertBroadcastReceiver;
import com.netease.cloudmusic.session2.SessionManager;
import com.netease.cloudmusic.utils.AlarmPrefs;
import com.netease.cloudmusic.utils.DeviceUtils;

import java.util.Calendar;

public class AlarmScheduler {

    /**
     * Both scheduleOnce and cancelRepeat put this action on the intent with request code 0. The
     * two must stay identical, or AlarmManager.cancel will not match the alarm that was set.
     */
    public static String onceAction = "NeteaseCloudMusicAlarmClockForOnce";

    public static String repeatAction = "NeteaseCloudMusicAlarmClockForRepeat";

    /**
     * One Calendar shared by every time helper here. getTodayIndex and getAlarmTime reset it to
     * the current time and then change fields, so a value read from it is only valid until the
     * next such call.
     */
    private static Calendar calendar = Calendar.getInstance();

    /**
     * Seven day flags indexed in the order getTodayIndex uses. They start all true and are
     * replaced only by loadRepeatDays when the stored string has exactly seven parts.
     */
    public static boolean[] repeatDays = new boolean[]{true, true, true, true, true, true, true};


    public static int snoozeMinutes = 10;


    /**
     * 取消重复闹钟
     */
    public static void cancelRepeat(Context context) {
        setRepeating(false);
        setAlarmType(0);
        Intent intent = new Intent(context, AlarmAlertBroadcastReceiver.class);
        intent.setAction(onceAction);
        // The action and request code match scheduleOnce, so the cancel targets the alarm it set.
        // Clearing the repeat flag and type first means a later scheduleOnce treats the alarm as
        // non-repeating.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
    }

    public static String getAlarmData() {
        return AlarmPrefs.getChooseDayInWeek();
    }

    public static boolean isEnabled() {
        return AlarmPrefs.isAlarmOpen();
    }

    public static int getAlarmType() {
        return AlarmPrefs.getScreenHappenTimes();
    }

    public static int getHour() {
        return AlarmPrefs.getHour();
    }

    public static int getMinute() {
        return AlarmPrefs.getMinute();
    }

    public static boolean isRepeating() {
        return AlarmPrefs.hasSetRepeat();
    }

    @SuppressWarnings("all")
    public static int getRingId() {
        // When isSwitchOn is true and the session check is false, the stored ring id is replaced
        // by -10000. This is also the value that AppForegroundJob logs daily.
        if (isSwitchOn() && !SessionManager.getInstance().isTvWhateverVip2())
            return -10000;
        return AlarmPrefs.getMusicId();
    }

    public static String getRingUri() {
        return AlarmPrefs.getMusicName();
    }

    /**
     * These getters do not refresh the calendar. They report whatever time getTodayIndex or
     * getAlarmTime last stored in it.
     */
    public static int getCurrentHour() {
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getCurrentMinute() {
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Turns the day of week into an index from 0 to 6. If the locale week starts on Sunday, Monday
     * becomes 0 and Sunday (DAY_OF_WEEK 1) becomes 6. Otherwise Sunday is 0 and Saturday is 6.
     */
    private static int getTodayIndex() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        int flag = calendar.getFirstDayOfWeek();
        int current = flag == Calendar.SUNDAY ?
                ((calendar.get(Calendar.DAY_OF_WEEK) - 1 == 0 ?
                        7 : calendar.get(Calendar.DAY_OF_WEEK) - 1)) : calendar.get(Calendar.DAY_OF_WEEK);
        return current - 1;
    }

    /**
     * Walks forward from today, wrapping past 7, to the next flagged day and returns the distance.
     * Example: today is 6 and only day 2 is flagged. Days 6, 7 and 1 are skipped, day 2 gives
     * 2-6=-4, and the fix-up below makes it 3. Today's own flag gives 0 on the first pass, so the
     * walk continues past it.
     */
    public static int getDaysUntilNext() {
        int today = getTodayIndex() + 1;
        int numDays = 0;
        for (int day = today; day <= repeatDays.length; ) {
            int dayIndex = day - 1;
            if (repeatDays[dayIndex]) {
                numDays = day - today;
                if (numDays != 0) {
                    break;
                }
            }
            ++day;
            if (day > 7) {
                day -= 7;
            }
            // A full cycle found nothing else. The result is 7 if only today is flagged, and 0 if
            // no day is flagged.
            if (day == today) {
                if (repeatDays[day - 1]) {
                    numDays = 7;
                    break;
                } else {
                    numDays = 0;
                    break;
                }
            }
        }
        // A match after the wrap is found at a smaller day number than today, so adding 7 turns
        // the negative gap into the real distance.
        if (numDays < 0) {
            numDays += 7;
        }
        return numDays;
    }

    private static long getMillisUntilAlarm() {
        loadRepeatDays();
        // The alarm millis are read at once, because getTodayIndex below resets the same shared
        // calendar. Loading repeatDays first makes both day checks use the stored days.
        long interval = getAlarmTime().getTimeInMillis() - System.currentTimeMillis();
        boolean isRepeating = isRepeating();
        if (interval > 0) {
            if (isRepeating) {
                if (repeatDays[getTodayIndex()]) {
                    return interval;
                }
                return interval + getDaysUntilNext() * DateUtils.DAY_IN_MILLIS;
            }
            return interval;
        } else {
            if (isRepeating) {
                return interval + getDaysUntilNext() * DateUtils.DAY_IN_MILLIS;
            }
            // The time has passed today and the alarm is not repeating, so it moves to tomorrow.
            // Example: a 07:00 alarm at 08:00 gives -1 h + 24 h = 23 h.
            return interval + DateUtils.DAY_IN_MILLIS;
        }
    }

    /**
     * Returns the shared calendar itself, set to today at the stored hour and minute with seconds
     * and millis zeroed. The caller must read it before another helper resets it.
     */
    public static Calendar getAlarmTime() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, getHour());
        calendar.set(Calendar.MINUTE, getMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static boolean isSwitchOn() {
        return AlarmPrefs.isVip();
    }

    public static void scheduleAlarm(Context context) {
        scheduleOnce(context);
    }


    @TargetApi(Build.VERSION_CODES.M)
    public static void scheduleOnce(Context context) {
        Intent intent = new Intent(context, AlarmAlertBroadcastReceiver.class);
        intent.setAction(onceAction);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From Marshmallow, setExactAndAllowWhileIdle lets the alarm fire in Doze, and from KitKat
        // setExact keeps it exact. Before KitKat, plain set is exact. FLAG_CANCEL_CURRENT replaces
        // any earlier pending intent for this action.
        if (DeviceUtils.isMarshmallowOrLater()) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + getMillisUntilAlarm(), pendingIntent);
        } else if (DeviceUtils.isKitKatOrLater()) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + getMillisUntilAlarm(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + getMillisUntilAlarm(), pendingIntent);
        }
    }

    public static void setSwitchOn(boolean enabled) {
        AlarmPrefs.setAlarmOpen(enabled);
    }

    public static void setAlarmType(int type) {
        AlarmPrefs.setScreenHappenTimes(type);
    }

    public static void setRepeating(boolean enabled) {
        AlarmPrefs.setRepeatHappen(enabled);
    }

    /**
     * Only a string that splits on "#" into exactly seven parts changes the flags. Any other shape
     * leaves the previous values. Boolean.parseBoolean counts only "true", in any case, as set.
     */
    public static void loadRepeatDays() {
        String[] result = getAlarmData().split("#");
        if (result.length == 7) {
            for (int i = 0; i < result.length; i++) {
                AlarmScheduler.repeatDays[i] = Boolean.parseBoolean(result[i]);
            }
        }
    }

    @SuppressWarnings("all")
    public static void wakeScreen(Context context) {
        PowerManager pw = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. The lock is
        // released at once, so nothing keeps the screen on afterwards.
        PowerManager.WakeLock wl = pw.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.FULL_WAKE_LOCK, "bright");
        wl.acquire();
        wl.release();
    }

}
