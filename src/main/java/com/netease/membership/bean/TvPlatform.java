/*
 * Maps each TV platform constant to a lowercase string key returned by getKey; a constant name and
 * its key do not always match, so compare by key.
 */
package com.netease.membership.bean;

/**
 * 不同tv平台常量
 */
public enum TvPlatform {
    ALITV("alitv"), YINHE("yinhe"), XIAOMI("xiaomi"), HAIXING("hisense"), JMGO("jmgo");
    private final String key;
    TvPlatform(String key) {
        this.key = key;
    }
    public final String getKey() {
        return key;
    }
}
