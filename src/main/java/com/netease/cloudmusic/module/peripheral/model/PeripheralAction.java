package com.netease.cloudmusic.module.peripheral.model;

import android.util.SparseArray;

/**
 * One accessory's key configuration: the device name, whether it may un-star a song, which key
 * code runs which action, and the JSON it was read from.
 */
public class PeripheralAction {
    private String name;
    private int supportUnStar;
    private SparseArray<Integer> keyActionMap;
    private String actionString;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSupportUnStar() {
        return supportUnStar;
    }

    public void setSupportUnStar(int supportUnStar) {
        this.supportUnStar = supportUnStar;
    }

    public SparseArray<Integer> getKeyActionMap() {
        return keyActionMap;
    }

    public void setKeyActionMap(SparseArray<Integer> keyActionMap) {
        this.keyActionMap = keyActionMap;
    }

    public String getActionString() {
        return actionString;
    }

    public void setActionString(String actionString) {
        this.actionString = actionString;
    }
}
