/*
 * Keeps a process-wide string, initially empty, in a static field and exposes it through the
 * INSTANCE singleton's getValue.
 */
package com.netease.cloudmusic.iot.device;

public final class IotStateHolder {
    private static String value = "";
    private static int index = -1;

    public static final IotStateHolder INSTANCE = new IotStateHolder();
    private IotStateHolder() {
    }

    public final String getValue() {
        return value;
    }
}
