/*
 * A StateListDrawable that records every state set given to addState. Whenever the drawable's
 * state changes to one that matches a recorded set, it applies the current theme through
 * ThemeHelper to the child that was just selected.
 */
package com.netease.cloudmusic.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.netease.cloudmusic.theme.core.ThemeHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ThemeStateListDrawable extends StateListDrawable {
    private List<List<Integer>> stateSets = new ArrayList<>();

    // 正值表示必须包含该状态，负值表示必须不包含该状态
    private boolean matchesAnyStateSet(int[] states) {
        if (stateSets == null) {
            return false;
        }
        List<Integer> stateSet = new ArrayList<>();
        for (int state : states) {
            stateSet.add(state);
        }
        // A set matches when all of its entries hold. An empty set, such as the default state,
        // matches any state, and an entry of 0 is never checked.
        for (List<Integer> set : stateSets) {
            boolean hasAllState = true;
            Iterator<Integer> iterator = set.iterator();
            while (iterator.hasNext()) {
                Integer state = iterator.next();
                if (((state > 0) && !stateSet.contains(state)) || ((state < 0) && stateSet.contains(-state))) {
                    hasAllState = false;
                    break;
                }
            }
            if (hasAllState) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void addState(int[] stateSet, Drawable drawable) {
        super.addState(stateSet, drawable);
        // Each added state set is kept so onStateChange themes the child chosen for it.
        List<Integer> set = new ArrayList<>();
        for (int state : stateSet) {
            set.add(state);
        }
        stateSets.add(set);
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        // super runs first so that getCurrent returns the child picked for the new state rather
        // than the old one.
        boolean result = super.onStateChange(stateSet);

        if (matchesAnyStateSet(stateSet)) {
            ThemeHelper.configDrawableTheme(getCurrent());
        }
        return result;
    }
}
