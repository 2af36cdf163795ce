package com.netease.cloudmusic.tv.commentcalender.source;

import com.netease.cloudmusic.utils.PreferenceUtils2;

import kotlin.jvm.JvmStatic;

public final class CalendarPrefs {
    public static final CalendarPrefs INSTANCE = new CalendarPrefs();

    private CalendarPrefs() {
    }

    /**
     * Defaults to true, so the calendar stays open until false is stored.
     */
    @JvmStatic
    public static final boolean isNotAutoCloseCalender() {
        return PreferenceUtils2.getDefaultPreferences().getBoolean("not_auto_close_calender", true);
    }

    @JvmStatic
    public static final void setNotAutoCloseCalender(boolean not) {
        PreferenceUtils2.getDefaultPreferences().edit().putBoolean("not_auto_close_calender", not).apply();
    }
}
