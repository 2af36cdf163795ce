/*
 * Reports a Throwable to the crash handler after prefixing its message with a tag. The prefix is
 * added by rewriting Throwable's private detailMessage field through reflection. report tags
 * first, so both the sent report and the printed stack trace carry the prefix.
 */
package com.netease.cloudmusic.utils;

import androidx.annotation.NonNull;

import com.netease.cloudmusic.crashhandler.CrashHandlerWrapper;

import java.lang.reflect.Field;

public class CrashReportUtils {
    private static boolean reportEnabled = true;

    public static void report(Throwable ex) {
        Throwable tagged = tagWithHandlerName(ex);
        if (reportEnabled) {
            CrashHandlerWrapper.getInstance().reportCrash(tagged);
        }
        tagged.printStackTrace();
    }

    public static Throwable tagWithHandlerName(Throwable throwable) {
        return tagThrowable(throwable, "NeteaseCrashHandlerUtils");
    }

    /**
     * Changes the given object in place and returns that same object. Example: message "boom" with
     * tag "T" becomes "[T]--> boom", and a null message becomes "[T]--> null". If the field can't
     * be found or set, the throwable comes back unchanged.
     */
    public static Throwable tagThrowable(Throwable throwable, @NonNull String tag) {
        try {
            final Class<Throwable> cls = Throwable.class;
            //通过反射获取detailMessage字段
            Field declaredField = cls.getDeclaredField("detailMessage");
            //赋值权限设置
            declaredField.setAccessible(true);
            String obj = (String) declaredField.get(throwable);
            //修改detailMessage字段对应的值
            declaredField.set(throwable, "[" + tag + "]--> " + obj);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return throwable;
    }
}
