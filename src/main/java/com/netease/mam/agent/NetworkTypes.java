/*
 * Integer codes for network types; the numbers do not follow generation order, since 5G uses 0x07
 * and WIFI uses 0x05.
 */
package com.netease.mam.agent;

public interface NetworkTypes {

    public static final int NETWORK_TYPE_1G = 0x01;
    public static final int NETWORK_TYPE_2G = 0x02;
    public static final int NETWORK_TYPE_3G = 0x03;
    public static final int NETWORK_TYPE_4G = 0x04;
    public static final int NETWORK_TYPE_5G = 0x07;
    public static final int NETWORK_TYPE_WIFI = 0x05;
    public static final int NETWORK_TYPE_NONE = 0x00;
}
