/*
 * Debounces clicks app-wide: a call is throttled inside a time window after the last accepted
 * call.
 */
package com.netease.cloudmusic.utils;

import java.util.HashMap;

/**
 * 防抖
 */
public class ClickThrottle {
    private static long lastClickTime;
    private static HashMap<String, Long> lastTimeByKey = new HashMap<>();

    /**
     * 默认1000ms的防抖
     *
     * @return 是否应该屏蔽点击
     */
    public static boolean isThrottled() {
        return isThrottledWithin(1000);
    }

    /**
     * @param delta 防抖的时间
     * @return 是否应该屏蔽点击
     */
    public static boolean isThrottledWithin(int delta) {
        long time = System.currentTimeMillis();
        // Only accepted calls move the timestamp, and a zero or negative gap is never throttled.
        // E.g. last 5000, delta 1000: a call at 5600 is blocked and one at 6000 is accepted.
        if (time - lastClickTime > 0 && time - lastClickTime < delta) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
