/*
 * Holds one Wi-Fi access point's BSSID and signal strength, with a readable toString.
 */
package com.netease.cloudmusic.module.clientinfo.meta;

public class ClientWifi {
    // BSSID
    public String bssid = "";

    // 信号强度
    public int strength;

    @Override
    public String toString() {
        return "ClientWifi{" +
                "bssid='" + bssid + '\'' +
                ", strength=" + strength +
                '}';
    }
}
