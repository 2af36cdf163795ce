/*
 * Holds one shared String constant whose value is null.
 */
package com.netease.cloudmusic.iot;

public final class IotConstants {

    public static final String NULL_TEXT = null;
}
