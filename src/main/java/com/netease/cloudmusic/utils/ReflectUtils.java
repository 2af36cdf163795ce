/*
 * Thin wrappers over reflection for reading a declared field or calling a declared method. On
 * failure, the plain variants log and return null, while the checked variants with rethrow set
 * wrap the error in a RuntimeException.
 */
package com.netease.cloudmusic.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtils {
    public static Object getField(Class<?> clazz, Object receiver, String fieldName) {
        return getFieldChecked(false, clazz, receiver, fieldName);
    }

    public static Object getFieldChecked(boolean rethrow, Class<?> clazz, Object receiver, String fieldName) {
        try {
            // getDeclaredField sees only fields declared on clazz itself, not inherited ones. Pass
            // a null receiver to read a static field.
            Field declaredField = clazz.getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            return declaredField.get(receiver);
        } catch (Exception e) {
            if (rethrow) {
                throw new RuntimeException(e);
            }
            e.printStackTrace();
            // This null can't be told apart from a field that really holds null. Use the checked
            // variant with rethrow when the difference matters.
            return null;
        }
    }

    public static Object invokeMethod(Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object receiver, Object... args) {
        return invokeMethodChecked(false, clazz, methodName, parameterTypes, receiver, args);
    }

    public static Object invokeMethodChecked(boolean rethrow, Class<?> clazz, String methodName, Class<?>[] parameterTypes, Object receiver, Object... args) {
        try {
            // parameterTypes must match the declared signature exactly, and only methods declared
            // directly on clazz are found.
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(receiver, args);
        } catch (Exception e) {
            if (rethrow) {
                throw new RuntimeException(e);
            }
            e.printStackTrace();
            return null;
        }
    }
}
