/*
 * Kinds of network connection, passed to NetworkTypeListener when the kind changes.
 */
package com.netease.cloudmusic.network.utils;

/**
 * 网络类型
 *
 */
public enum NetworkType {
    CELLULAR("cellular"), WIFI("wifi"), OTHER("other"), NONE("none"), ETHERNET("ethernet"), UNKNOWN("unknown");

    NetworkType(String type) {
    }
}
