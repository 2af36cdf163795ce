/*
 * Holds one ElapsedTimeLogger, created when the class loads, which every getShared() call returns.
 */
package com.netease.cloudmusic.utils;

/**
 * 一些单例对象
 */
public final class Instances {
    private static final ElapsedTimeLogger shared = new ElapsedTimeLogger();

    public static final ElapsedTimeLogger getShared() {
        return shared;
    }
}
