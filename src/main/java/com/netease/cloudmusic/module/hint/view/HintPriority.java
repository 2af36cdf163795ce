/*
 * Four priority reasons, each carrying a private int from 0 to 3 in declaration order.
 */
package com.netease.cloudmusic.module.hint.view;

public enum HintPriority {
    BY_EXCLUSIVE_CONTROL_ACTIVE(0),
    BY_BIZ_ACTIVE(1),
    BY_HINT_FIRST_ADDED(2),
    BY_HINT_DATA_UPDATED(3);

    private int value;

    private HintPriority(int value) {
        this.value = value;
    }
}
