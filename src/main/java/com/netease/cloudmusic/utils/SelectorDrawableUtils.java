/*
 * Builds ColorStateList and StateListDrawable selectors in code from colors or drawables for the
 * pressed, enabled, focused, selected and disabled states. Both Android types pick the first entry
 * whose state set matches the view, so the order in which entries are added decides which one
 * wins.
 */
package com.netease.cloudmusic.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

@Deprecated
public class SelectorDrawableUtils {
    public static ColorStateList createColorStateList(Context context,Integer normal,Integer pressed ,Integer unableColor) {
        int[][] states;
        int[] colors;
        int size =0;
        // The arrays hold one entry per non-null color. For example, passing normal and disabled
        // colors with pressed null gives a size of 2.
        if(normal!=null){
            size++;
        }
        if(pressed!=null){
            size++;
        }
        if(unableColor!=null){
            size++;
        }
         states = new int[size][1];
         colors = new int[size];
        int i=0;
        // Pressed is added first so a pressed view, which is also enabled, takes the pressed color
        // rather than the enabled one.
        if (pressed != null) {
            states[i] = new int[]{android.R.attr.state_pressed};
            colors[i] = pressed;
            i++;
        }

        if (normal != null) {
            states[i] = new int[]{android.R.attr.state_enabled};
            colors[i] = normal;
            i++;
        }
        if (unableColor != null) {
            // A negated attribute id matches views where that state is absent, here disabled
            // views.
            states[i] = new int[]{-android.R.attr.state_enabled};
            colors[i] = unableColor;
        }

        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    public static StateListDrawable createStateListDrawable(Context context,Drawable normal,Drawable pressed,Drawable focused,Drawable unable){
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Pressed must come before plain enabled, because the enabled entry would otherwise match
        // first.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, focused);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normal);
        // Placed before the disabled entry, so a view that is focused but disabled shows the
        // focused drawable.
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focused);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, unable);
        // The empty state set matches every view and serves as the fallback.
        stateListDrawable.addState(new int[]{}, normal);
        return stateListDrawable;
    }

    public static StateListDrawable createStateListDrawableDefault(Context context,Drawable normal,Drawable pressed,Drawable focused,Drawable unable,Drawable selected){
        return createStateListDrawableWithSelected(context,normal,pressed,focused,unable,selected,false);
    }

    public static StateListDrawable createStateListDrawableWithSelected(Context context,Drawable normal,Drawable pressed,Drawable focused,Drawable unable,Drawable selected,boolean isWithoutPressed){
        StateListDrawable stateListDrawable = new StateListDrawable();
        // With isWithoutPressed true no pressed entry exists, so a pressed view falls through to
        // the later entries.
        if (!isWithoutPressed) {
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        }
        // Selected is checked before focused and disabled, so a selected disabled view shows the
        // selected drawable.
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selected);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, focused);
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, unable);
        stateListDrawable.addState(new int[]{}, normal);
        return stateListDrawable;
    }
}
