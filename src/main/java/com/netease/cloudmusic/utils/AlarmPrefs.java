/*
 * Reads and writes the alarm clock settings kept in one private SharedPreferences file, and each
 * getter supplies its own default when its key is absent. Every accessor goes through
 * getPreferences(), so all keys here share that single file. Setters use apply(), so later reads
 * in this process see the new value at once while the disk write finishes in the background.
 */
package com.netease.cloudmusic.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.cloudmusic.NeteaseMusicApplication;
import com.netease.cloudmusic.ResourceIds;
import com.netease.cloudmusic.feature.alarm.AlarmScheduler;

public class AlarmPrefs {

    public static String getChooseDayInWeek() {
        // The default joins seven "true" entries with '#', so an alarm that was never configured
        // reads as having all seven entries selected.
        return getPreferences().getString("alarmClockChooseDayInWeek", "true#true#true#true#true#true#true");
    }

    public static boolean isAlarmOpen() {
        return getPreferences().getBoolean("alarmClockHasOpen", false);
    }

    public static int getScreenHappenTimes() {
        return getPreferences().getInt("alarmClockInScreenHasHappenTimes", 0);
    }

    public static int getHour() {
        // With no saved hour this returns the current hour, so an unset alarm reads as "now" and
        // two calls can differ across an hour boundary.
        return getPreferences().getInt("alarmClockHour", AlarmScheduler.getCurrentHour());
    }

    public static int getMinute() {
        return getPreferences().getInt("alarmClockMinute", AlarmScheduler.getCurrentMinute());
    }

    public static boolean hasSetRepeat() {
        return getPreferences().getBoolean("alarmClockHasSetRepeat", false);
    }

    public static int getMusicId() {
        // Returns -1 when no music id has been stored.
        return getPreferences().getInt("alarmClockMusicId", -1);
    }

    public static String getMusicName() {
        return getPreferences().getString("alarmClockChooseMusicName", NeteaseMusicApplication.getInstance().getResources().getString(ResourceIds.defaultAlarmMusicName));
    }

    public static SharedPreferences getPreferences() {
        return getPreferences("com.netease.cloudmusic.alarmpreferences");
    }

    public static SharedPreferences getPreferences(String name) {
        return NeteaseMusicApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean isVip() {
        return getPreferences().getBoolean("alarmClockIsVip", false);
    }

    public static void setAlarmOpen(boolean isOpen) {
        getPreferences().edit().putBoolean("alarmClockHasOpen", isOpen).apply();
    }

    public static void setScreenHappenTimes(int times) {
        getPreferences().edit().putInt("alarmClockInScreenHasHappenTimes", times).apply();
    }

    public static void setRepeatHappen(boolean done) {
        getPreferences().edit().putBoolean("alarmClockRepeatHappen", done).apply();
    }

}
