// Stand-in for the partner HTTP library's reflection helper (not served): sets a declared field of the given class.
package com.ju.lib.datacommunication.network.http.utils;

import java.lang.reflect.Field;

public class ReflectUtil {
    public static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
