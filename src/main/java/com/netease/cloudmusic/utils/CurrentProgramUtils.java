/*
 * Returns the program that the PlayerManager singleton currently reports, as a one-call shortcut.
 */
package com.netease.cloudmusic.utils;

import com.netease.cloudmusic.meta.Program;

/**
 * 便捷获取当前节目
 */

public class CurrentProgramUtils {

    public static Program getCurrentProgram() {
        return PlayerManager.getInstance().getCurrentProgram();
    }

}
