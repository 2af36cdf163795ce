/*
 * Reads and writes one boolean under not_auto_close_calender in the default preferences, through
 * static methods. The getter returns true until the setter has stored a value.
 */
package com.netease.cloudmusic.tv.commentcalender.source;

import com.netease.cloudmusic.utils.CommonPreferenceUtils;

import kotlin.jvm.JvmStatic;

public final class CalendarPrefs {
    public static final CalendarPrefs INSTANCE = new CalendarPrefs();

    private CalendarPrefs() {
    }

    @JvmStatic
    public static final boolean isNotAutoCloseCalender() {
        return CommonPreferenceUtils.getDefaultPreferences().getBoolean("not_auto_close_calender", true);
    }

    @JvmStatic
    public static final void setNotAutoCloseCalender(boolean not) {
        CommonPreferenceUtils.getDefaultPreferences().edit().putBoolean("not_auto_close_calender", not).apply();
    }
}
