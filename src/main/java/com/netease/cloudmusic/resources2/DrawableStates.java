/*
 * Static builders for Android StateListDrawable and ColorStateList objects, plus lookups for bar
 * heights. Both kinds of state list pick the first added state set that the view's current state
 * satisfies, so every builder adds its more specific sets before broader ones and ends with a
 * catch-all where it has one. The two alpha builders derive pressed and disabled variants from one
 * drawable and pass them to createPressedStateDrawable, leaving its focused slot null.
 */
package com.netease.cloudmusic.resources2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.drawable.ThemeStateListDrawable;
import com.netease.cloudmusic.ui.drawable.SupportV21AlphaDrawable;
import com.netease.cloudmusic.utils.DeviceUtils;
import com.netease.cloudmusic.utils.NeteaseMusicUtils;

public class DrawableStates {
    /**
     * The context argument is not used; the size comes from the application-wide resources.
     */
    public static int getBottomBarHeight(Context context) {
        return ApplicationWrapper.getInstance().getResources().getDimensionPixelSize(R.dimen.bottomBarHeight);
    }

    /**
     * Reads the platform's status_bar_height dimension by name; an id of 0 (not found) or a size
     * of 0 falls back to 25 dp in pixels.
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;

        int resourceId = context.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0)
            result = context.getResources().getDimensionPixelSize(resourceId);

        if(result == 0)
            result = NeteaseMusicUtils.dpToPx(25.0F);
        return result;
    }

    /**
     * An id of -1 means no drawable for that slot, so null is added for that state.
     */
    public static StateListDrawable createStateListDrawable(Context context, int id1, int id2) {
        StateListDrawable d = new StateListDrawable();

        Drawable normal = null;

        if (id1 != -1)
            normal = context.getResources().getDrawable(id1);


        Drawable selected = null;

        if (id2 != -1)
            selected = context.getResources().getDrawable(id2);

        // Checked plus enabled must come before enabled alone, because a checked, enabled view
        // also matches the enabled-only set and would otherwise get the normal drawable.
        d.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_enabled}, selected);
        d.addState(new int[]{android.R.attr.state_enabled}, normal);
        // The empty set matches any state, so a disabled view also shows the normal drawable.
        d.addState(new int[]{}, normal);

        return d;
    }

    /**
     * Only non-null colors get an entry; the arrays are sized by that count, so with only normal
     * and disabled given there are two entries, enabled then not-enabled.
     */
    public static ColorStateList createTextColorStateList(Context context, Integer normal, Integer press,
                                                          Integer disabled) {
        int count = 0;

        if (normal != null) count++;

        if (press != null) count++;

        if (disabled != null) count++;

        int[][] array = new int[count][1];

        int[] colors = new int[count];

        int colorIndex = 0;

        // Pressed goes first because a pressed view is usually also enabled and would otherwise
        // match the enabled entry.
        if (press != null) {
            array[colorIndex] = new int[]{android.R.attr.state_pressed};
            colors[colorIndex] = press;
            colorIndex++;
        }

        if (normal != null) {
            array[colorIndex] = new int[]{android.R.attr.state_enabled};
            colors[colorIndex] = normal;
            colorIndex++;
        }

        if (disabled != null) {
            // A negated attribute matches only when that state is absent, so this entry applies to
            // disabled views.
            array[colorIndex] = new int[]{-android.R.attr.state_enabled};
            colors[colorIndex] = disabled;
        }

        return new ColorStateList(array, colors);
    }

    /**
     * Same as createTextColorStateList, with an extra selected entry placed first so a selected
     * view shows the selected color even while pressed.
     */
    public static ColorStateList createSelectedColorStateList(Integer normal, Integer press,
                                                              Integer disabled, Integer selected) {
        int count = 0;

        if (normal != null) count++;

        if (press != null) count++;

        if (disabled != null) count++;

        if (selected != null) count++;

        int[][] array = new int[count][1];

        int[] colors = new int[count];

        int colorIndex = 0;

        if (selected != null) {
            array[colorIndex] = new int[]{android.R.attr.state_selected};
            colors[colorIndex] = selected;
            colorIndex++;
        }

        if (press != null) {
            array[colorIndex] = new int[]{android.R.attr.state_pressed};
            colors[colorIndex] = press;
            colorIndex++;
        }

        if (normal != null) {
            array[colorIndex] = new int[]{android.R.attr.state_enabled};
            colors[colorIndex] = normal;
            colorIndex++;
        }

        if (disabled != null) {
            array[colorIndex] = new int[]{-android.R.attr.state_enabled};
            colors[colorIndex] = disabled;
        }

        return new ColorStateList(array, colors);
    }


    /**
     * The parameters are, in order, the normal, pressed, focused and disabled drawables; the
     * context is not used.
     */
    public static StateListDrawable createPressedStateDrawable(Context context, Drawable drawable, Drawable drawable2,
                                                               Drawable drawable3, Drawable drawable4) {

        StateListDrawable stateListDrawable = new StateListDrawable();

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled},
                drawable2);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused},
                drawable3);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                drawable);
        // Reached by a view that is focused but not enabled, which therefore takes the focused
        // drawable rather than the disabled one.
        stateListDrawable.addState(new int[]{android.R.attr.state_focused},
                drawable3);
        stateListDrawable.addState(
                new int[]{-android.R.attr.state_enabled},
                drawable4);
        // Catch-all for any state not matched above.
        stateListDrawable.addState(new int[]{},
                drawable);

        return stateListDrawable;

    }

    public static StateListDrawable createStateDrawable(Context context, Drawable normal, Drawable press,
                                                        Drawable pressed, Drawable disabled, Drawable selected) {
        return createStateDrawableWithStyle(context, normal, press, pressed, disabled, selected, false);
    }

    /**
     * When withColor is true a ThemeStateListDrawable is built instead of a plain
     * StateListDrawable, with the same state entries.
     */
    public static StateListDrawable createStateDrawableWithStyle(Context context, Drawable normal, Drawable press,
                                                                 Drawable pressed, Drawable disabled, Drawable selected, boolean withColor) {
        StateListDrawable d;
        if (withColor) {
            d = new ThemeStateListDrawable();
        } else {
            d = new StateListDrawable();
        }
        d.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, press);
        d.addState(new int[]{android.R.attr.state_selected}, selected);
        // The focused state takes the argument named pressed, while the pressed state takes the
        // argument named press.
        d.addState(new int[]{android.R.attr.state_focused}, pressed);
        d.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        d.addState(new int[]{}, normal);
        return d;
    }


    /**
     * Returns null for a null bitmap drawable; an alpha of -1 means no variant is made for that
     * state.
     */
    public static StateListDrawable createAlphaStateDrawable(BitmapDrawable normal, int alpha, int disabledAlpha) {
        if (normal == null) return null;

        Drawable press = null;
        if (alpha != -1) {
            // A separate BitmapDrawable over the same bitmap, so setting its alpha leaves normal
            // unchanged.
            press = new BitmapDrawable(ApplicationWrapper.getInstance().getResources(), normal.getBitmap());
            press.setAlpha(alpha);
        }


        Drawable disabled = null;
        if (disabledAlpha != -1) {
            disabled = new BitmapDrawable(ApplicationWrapper.getInstance().getResources(), normal.getBitmap());
            disabled.setAlpha(disabledAlpha);
        }

        // Before Lollipop each variant is wrapped in SupportV21AlphaDrawable.
        if (!DeviceUtils.isLollipopOrLater()) {
            if (press != null) press = new SupportV21AlphaDrawable(press);
            if (disabled != null) disabled = new SupportV21AlphaDrawable(disabled);
        }

        return createPressedStateDrawable(ApplicationWrapper.getInstance(), normal, press, null, disabled);
    }

    /**
     * Variant for any Drawable: each copy comes from the constant state and is mutated, so its
     * alpha change stays off the original and other drawables sharing that state.
     */
    public static StateListDrawable createAlphaStateDrawableCopy(Drawable normal, int alpha, int disabledAlpha) {
        Drawable press = null;
        if (alpha != -1) {
            press = normal.getConstantState().newDrawable().mutate();
            press.setAlpha(alpha);
        }

        Drawable disabled = null;
        if (disabledAlpha != -1) {
            disabled = normal.getConstantState().newDrawable().mutate();
            disabled.setAlpha(disabledAlpha);
        }

        if (!DeviceUtils.isLollipopOrLater()) {
            if (press != null) press = new SupportV21AlphaDrawable(press);
            if (disabled != null) disabled = new SupportV21AlphaDrawable(disabled);
        }

        return createPressedStateDrawable(ApplicationWrapper.getInstance(), normal, press, null, disabled);
    }


}
