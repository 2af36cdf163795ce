/*
 * Builds a StateListDrawable from up to five drawables, each added only when non-null, with normal
 * as the fallback.
 */
package com.netease.cloudmusic.utils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class StateDrawableFactory {

    public static StateListDrawable createStateListDrawable(
            Drawable normal,
            Drawable pressed,
            Drawable selected,
            Drawable selectedAndPressed,
            Drawable disabled) {
        StateListDrawable d = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so the most specific set goes
        // first and the empty set, which matches anything, must come last. Enabled entries require
        // state_enabled, so a disabled view gets the disabled drawable or, without one, normal.
        if (selectedAndPressed != null) {
            d.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected, android.R.attr.state_pressed}, selectedAndPressed);
        }
        if (selected != null) {
            d.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_selected}, selected);
        }
        if (pressed != null) {
            d.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, pressed);
        }
        if (disabled != null) {
            d.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        }
        d.addState(new int[]{}, normal);
        return d;
    }
}
