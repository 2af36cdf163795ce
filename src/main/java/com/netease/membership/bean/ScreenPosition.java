/*
 * Pairs each display side with the integer code returned by getType, so it can be stored or sent
 * as a number.
 */
package com.netease.membership.bean;

/**
 * 显示位置 ,0: left ; 1: right
 */
public enum ScreenPosition {
    LEFT_POSITION(0), RIGHT_POSITION(1);
    private final int type;

    ScreenPosition(int type) {
        this.type = type;
    }

    public final int getType() {
        return type;
    }
}
