/*
 * Pairs each tab bar mode with the integer 1 or 2 returned by getNumber.
 */
package com.netease.membership.bean;

/**
 *  会员专区tab栏模式
 */
public enum TabMode {
    SINGLE_TAB(1), DOUBLE_TAB(2);
    private final int number;

    TabMode(int number) {
        this.number = number;
    }

    public final int getNumber(){
        return number;
    }
}
