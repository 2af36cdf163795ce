/*
 * Joins two object arrays into a new array with objs1's elements first; when objs2 is null or
 * empty, objs1 itself is returned without copying.
 */
package com.netease.cloudmusic.core.statistic;

import java.util.Arrays;

public class ObjectArrays {
    public static Object[] concat(Object[] objs1, Object[] objs2) {
        if (objs2 == null || objs2.length <= 0) {
            return objs1;
        }
        Object[] newobjs = Arrays.copyOf(objs1, objs1.length + objs2.length);
        System.arraycopy(objs2, 0, newobjs, objs1.length, objs2.length);
        return newobjs;
    }
}
