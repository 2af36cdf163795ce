/*
 * Walks up an activity's class hierarchy to android.app.Activity and, through reflection on its
 * private mActivityInfo field, clears the requested screen orientation in place. Only API 26 is
 * affected.
 */
package com.netease.cloudmusic.core.orientation;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;

import java.lang.reflect.Field;

/**
 * @details 在 Android 8.0 (API 26) 上通过反射将 Activity 的 screenOrientation 重置为未指定
 */
public class ActivityOrientationFixer {

    public static void fixOrientation(Activity activity) {
        // On every other API level the method returns at once and leaves the activity as it is.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            return;
        }

        Class clazz = activity.getClass();

        // Matches by class name. getDeclaredField sees only fields declared on that exact class,
        // so the loop must stop at Activity itself.
        while (clazz != null && !clazz.getName().equals(Activity.class.getName())) {
            clazz = clazz.getSuperclass();
        }

        // Reaching the top of the hierarchy without a match ends the method.
        if (clazz == null) {
            return;
        }

        try {
            Field field = clazz.getDeclaredField("mActivityInfo");
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            if (info != null) {
                info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            }
        } catch (NoSuchFieldException e) {
            // A missing field or a refused access only prints the trace, and the orientation stays
            // as declared.
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
