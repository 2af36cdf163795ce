/*
 * Screen metrics and unit conversions for the app, read from the application's resources. The
 * static block runs once, on first use of the class, and fixes width, height and density from the
 * orientation at that moment. The conversion helpers read the displayMetrics captured then. The
 * WithContext and Real variants query the metrics again on each call.
 */
package com.netease.cloudmusic.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.netease.cloudmusic.common.ApplicationWrapper;

public class DisplayUtils {
    public static final DisplayMetrics displayMetrics;
    public static final int screenWidthPixels;
    public static final int screenHeightPixels;
    public static final float density;

    static {
        Resources resources = ApplicationWrapper.getInstance().getResources();

        boolean isPortrait = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        displayMetrics = resources.getDisplayMetrics();
        density = displayMetrics.density;

        // Width and height are swapped in landscape, so these two always hold portrait sizes: a
        // 1080×2340 panel read in landscape (2340 wide) still yields width 1080 and height 2340.
        screenWidthPixels = isPortrait ? displayMetrics.widthPixels : displayMetrics.heightPixels;
        screenHeightPixels = isPortrait ? displayMetrics.heightPixels : displayMetrics.widthPixels;
    }
    

    public static int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 10dp at density
        // 2.75 gives 27.5 + 0.5 = 28. For negative input the cast truncates toward zero, so −10dp
        // gives −27.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics) + 0.5);
    }

    public static float dpToPxFloat(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
    }

    public static int getDimenPixelSize(int id) {
        Context context = ApplicationWrapper.getInstance();
        return context.getResources().getDimensionPixelSize(id);
    }

    public static int getRealScreenHeight() {
        Context context = ApplicationWrapper.getInstance();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics exists from API 17 and reports the full display size rather than the
        // app's window area. Older devices fall back to the captured metrics, which follow the
        // orientation at capture.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
            return displayMetrics.heightPixels;
        } else {
            return getScreenHeight();
        }
    }

    public static int getRealScreenWidth() {
        Context context = ApplicationWrapper.getInstance();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(displayMetrics);
            return displayMetrics.widthPixels;
        } else {
            return getScreenWidth();
        }
    }

    @Deprecated
    public static int getScreenHeight() {
        // Unlike screenHeightPixels, this value is not swapped for orientation.
        return displayMetrics.heightPixels;
    }

    public static int getScreenHeightWithContext(Context context) {
        // A null context falls back to the application context.
        if (context == null) {
            context = ApplicationWrapper.getInstance();
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    @Deprecated
    public static int getScreenWidth() {
        return displayMetrics.widthPixels;
    }

    public static int getScreenWidthWithContext(Context context) {
        if (context == null) {
            context = ApplicationWrapper.getInstance();
        }
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int spToPx(float sp) {
        // scaledDensity includes the user's font scale, so the same sp grows with larger system
        // text: 14sp at 3.3 gives 46.2 + 0.5, which truncates to 46.
        return (int) (sp * displayMetrics.scaledDensity + 0.5f);
    }
}
