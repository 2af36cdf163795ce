/*
 * Builds a ColorStateList from up to four optional colors, adding one single-state entry for each
 * non-null argument. The first pass only counts the entries so the arrays can be sized, and the
 * second pass fills them in a fixed order.
 */
package com.netease.cloudmusic.utils;

import android.content.res.ColorStateList;

public class ColorStateListUtils {
    public static ColorStateList createColorStateList(Integer enabled, Integer selected, Integer notEnabled, Integer checked) {
        int stateCount = 0;
        if (enabled != null) {
            stateCount++;
        }
        if (selected != null) {
            stateCount++;
        }
        if (notEnabled != null) {
            stateCount++;
        }
        if (checked != null) {
            stateCount++;
        }

        int[][] states = new int[stateCount][1];
        int[] colors = new int[stateCount];

        // Reset so it now serves as the write index. The order matters because ColorStateList uses
        // the first entry whose states match, so checked outranks selected, then enabled, then
        // not-enabled. Example: if only enabled and notEnabled are given, there are two entries,
        // {state_enabled} then {-state_enabled}.
        stateCount = 0;
        if (checked != null) {
            states[stateCount] = new int[]{android.R.attr.state_selected};
            colors[stateCount] = checked;
            stateCount++;
        }
        if (selected != null) {
            states[stateCount] = new int[]{android.R.attr.state_pressed};
            colors[stateCount] = selected;
            stateCount++;
        }
        if (enabled != null) {
            states[stateCount] = new int[]{android.R.attr.state_enabled};
            colors[stateCount] = enabled;
            stateCount++;
        }
        if (notEnabled != null) {
            states[stateCount] = new int[]{-android.R.attr.state_enabled};
            colors[stateCount] = notEnabled;
            stateCount++;
        }

        return new ColorStateList(states, colors);
    }
}
