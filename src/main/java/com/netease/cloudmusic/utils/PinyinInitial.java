/*
 * Turns the first character of a string into an uppercase initial letter. It uses a
 * code-point-to-spelling table loaded from array resources when the class initialises, and a_2.d
 * for characters missing from the table.
 */
package com.netease.cloudmusic.utils;

import android.util.SparseArray;

import com.netease.cloudmusic.NeteaseMusicApplication;

import d.e.a.a.a_2;

public class PinyinInitial {

    private static SparseArray<String> initialMap;

    static {
        // Runs on first use of the class, so the application instance and its resources must
        // already exist.
        initialMap = loadPinyinMap();
    }

    public static char getInitial(String text) {
        return getInitialChar(text, true);
    }

    private static char getInitialChar(String text, boolean isDefault) {
        if (text == null || text.length() == 0) {
            return isDefault ? '*' : ' ';
        }

        String pinyin = initialMap.get(text.charAt(0));
        char result;
        if (pinyin == null) {
            result = a_2.d(text.charAt(0)).charAt(0);
        } else {
            result = pinyin.charAt(0);
        }

        // Lowercase is shifted to uppercase by 32, so 'g' (103) becomes 'G' (71); getInitial
        // passes true, so it always returns 'A' to 'Z' or '*'.
        if (result >= 'a' && result <= 'z') {
            return (char) (result - 32);
        } else if (result >= 'A' && result <= 'Z') {
            return result;
        } else if (isDefault) {
            return '*';
        } else {
            return result;
        }
    }

    private static SparseArray<String> loadPinyinMap() {
        int[] unicodeArr = NeteaseMusicApplication.getInstance().getResources()
                .getIntArray(com.netease.cloudmusic.ArrayRes.pinyinCodePoints);
        String[] pinyinArr = NeteaseMusicApplication.getInstance().getResources()
                .getStringArray(com.netease.cloudmusic.ArrayRes.pinyinSpellings);
        SparseArray<String> map = new SparseArray<String>();

        // The arrays pair by index, so the spellings array must be at least as long as the
        // code-points array.
        for (int i = 0; i < unicodeArr.length; i++) {
            map.put(unicodeArr[i], pinyinArr[i]);
        }

        return map;
    }
}
