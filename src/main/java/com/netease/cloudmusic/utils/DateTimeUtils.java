package com.netease.cloudmusic.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Date and time texts in the local time zone, and day comparisons.
 */
public class DateTimeUtils {

    private static String format(String pattern, long timeMillis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }

    /** "2024-05-01 13:45:12" */
    public static String formatDateTime(long timeMillis) {
        return format("yyyy-MM-dd HH:mm:ss", timeMillis);
    }

    /** "2024-05-01" */
    public static String formatDate(long timeMillis) {
        return format("yyyy-MM-dd", timeMillis);
    }

    /** "2024.05.01" */
    public static String formatShortDate(long timeMillis) {
        return format("yyyy.MM.dd", timeMillis);
    }

    /** "20240501": one text a day. */
    public static String formatCompactDate(long timeMillis) {
        return format("yyyyMMdd", timeMillis);
    }

    /** "05-01" in the current year, "2023-05-01" in another. */
    public static String formatMonthDay(long timeMillis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        boolean thisYear = then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return format(thisYear ? "MM-dd" : "yyyy-MM-dd", timeMillis);
    }

    /** "HH:mm" today, "MM-dd" this year, "yyyy-MM-dd" before. */
    public static String formatRelativeDate(long timeMillis) {
        if (isSameDayAsNow(timeMillis)) {
            return format("HH:mm", timeMillis);
        }
        return formatMonthDay(timeMillis);
    }

    /** Seconds as "mm:ss", or "h:mm:ss" from an hour on. */
    public static String formatDuration(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** Today's day of the month, "1" to "31". */
    public static String getDayOfMonth() {
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static boolean isSameDayAsNow(long timeMillis) {
        return isSameDay(timeMillis, System.currentTimeMillis());
    }

    /** True when at least the given number of days have passed since the time. */
    public static boolean isOlderThanDays(long timeMillis, int days) {
        return System.currentTimeMillis() - timeMillis >= TimeUnit.DAYS.toMillis(days);
    }

    /**
     * The decade of a birthday as "90后" ("born in the 90s"), "00后" …; empty for no birthday or
     * one in the future.
     */
    public static String getAgeRange(long birthdayMillis) {
        if (birthdayMillis <= 0 || birthdayMillis > System.currentTimeMillis()) {
            return "";
        }
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(birthdayMillis);
        int decade = c.get(Calendar.YEAR) % 100 / 10 * 10;
        return String.format(Locale.US, "%02d后", decade);
    }
}
