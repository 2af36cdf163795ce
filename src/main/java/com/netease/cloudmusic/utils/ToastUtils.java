/*
 * Shows app-wide toasts. Every public show method ends in showInternal, which re-posts itself to
 * the main thread when called elsewhere, cancels any toast still showing and builds the new one.
 * Android 7.1 or later, MIUI v8 or later and vivo devices on API 23–24 get a fresh system toast on
 * each call; other devices reuse one cached toast whose text or view is replaced. Content comes
 * from the optional view factory when one is set, otherwise plain text. Gravity comes from the
 * call, or from the defaults when they are set. If show throws, a plain makeText toast is shown
 * instead.
 */
package com.netease.cloudmusic.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;

import com.netease.cloudmusic.common.ApplicationWrapper;
import com.netease.cloudmusic.common.ThreadUtils;

/**
 * 全App通用的Toast类
 */
public class ToastUtils {

    // -111 表示未指定显示位置
    private static int defaultGravity = -111;
    /**
     * Y offset applied only together with defaultGravity.
     */
    private static int defaultYOffset;
    /**
     * 1 is Toast.LENGTH_LONG; used for the cached toast and for the fallback toast.
     */
    private static int defaultDuration = 1;
    /**
     * Created on first use in the non-system path and reused afterwards.
     */
    private volatile static Toast customToast;
    /**
     * Replaced by a new toast on each system-path call.
     */
    private volatile static android.widget.Toast systemToast;
    /**
     * Supplies custom views; when it is null, toasts use the platform's text view.
     */
    private volatile static ToastViewFactory viewFactory;
    private static int systemDuration = 1;

    /**
     * createIconView may return null, in which case callers fall back to createTextView.
     */
    public interface ToastViewFactory {
        View createTextView(CharSequence text);
        View createCustomTextView(CharSequence text);
        View createIconView(CharSequence text, Drawable drawable);
    }

    public static void cancelToasts(){
        // Cancels the last system toast and the cached one, whichever exist.
        if(systemToast != null){
            systemToast.cancel();
        }
        if(customToast != null){
            customToast.cancel();
        }
    }

    private static boolean needsCompatToast() {
        // Matches API 23 and 24 only, since N_MR1 is 25: a vivo phone on API 24 matches, one on
        // API 25 does not.
        return DeviceUtils.isVivo() && Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    private static boolean shouldUseSystemToast() {
        return DeviceUtils.isMiuiV8OrLater() || needsCompatToast();
    }

    public static void showStringRes(int strRes) {
        // Non-positive ids are ignored and no toast is shown.
        if(strRes <= 0)return;
        showAtGravity(ApplicationWrapper.getInstance().getResources().getString(strRes), -111);
    }

    public static void showStringResInContext(Context context,int strRes) {
        if(strRes <= 0)return;
        // The string comes from application resources, not from the given context.
        showInContext(context,ApplicationWrapper.getInstance().getResources().getString(strRes));
    }

    public static void showInContext(Context context, String str) {
       showAtGravity(str, -111);
    }

    public static void show3(CharSequence str) {
       showAtGravity(str, -111);
    }

    public static void show(CharSequence str) {
        show3(str);
    }

    public static void show(int strRes) {
        showStringRes(strRes);
    }

    public static void showText(CharSequence str) {
        show3(str);
    }

    public static void showString(CharSequence str) {
        show3(str);
    }

   public static void showAtGravity(CharSequence str, int showGravity) {
        // -111 selects the default placement; the y offset here is 0.
        showAtPosition(str, showGravity, 0);
    }

    /**
     * Show a toast.
     *
     * @param str 显示的文字
     * @param showGravity 显示位置，-111 表示使用默认位置
     * @param yoffset  纵向偏移
     */
    public static void showAtPosition(CharSequence str, int showGravity, int yoffset) {
        showWithOptions(str, showGravity, yoffset, 0, false);
    }

    /**
     * mRes is a background drawable used only when FlagStore reports its flag clear; useCustomView
     * asks the factory for its custom text view.
     */
    public static void showWithOptions(CharSequence str, int showGravity, int yoffset, @DrawableRes int mRes, boolean useCustomView) {
        showInternal(str, showGravity, yoffset, mRes, useCustomView, null);
    }

    public static void showInternal(CharSequence str, int showGravity, int yoffset, @DrawableRes int mRes, boolean useCustomView, Drawable drawable) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        // 如果是在主线程中显示toast，什么都好说，如果是在子线程中显示，让它在主线程显示
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Any previous toast is cancelled first, so a new message replaces the old one.
            cancelToasts();

            if (DeviceUtils.isAndroid7_1OrLater() || shouldUseSystemToast()) {
                // Android7.1以上 和 Miui v8以上，使用系统Toast
                if (FlagStore.isFlagClear()) {
                    // Inflates the app's toast layout and sets the text on its
                    // android.R.id.message view; the factory, useCustomView and drawable are not
                    // used on this path.
                    View layout = ((LayoutInflater) ApplicationWrapper.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.netease.cloudmusic.common.LayoutIds.toastLayout, null);
                    if (mRes != 0) {
                        layout.setBackground(AppCompatResources.getDrawable(ApplicationWrapper.getInstance(), mRes));
                    }
                    TextView textView = (TextView) layout.findViewById(android.R.id.message);
                    textView.setText(str);
                    systemToast = new android.widget.Toast(ApplicationWrapper.getInstance());
                    systemToast.setDuration(systemDuration);
                    systemToast.setView(layout);
                } else {
                    // Created with empty text, then given either the factory view or the real
                    // text.
                    systemToast = android.widget.Toast.makeText(ApplicationWrapper.getInstance(), "",
                            systemDuration);
                    if (viewFactory != null) {
                        if(useCustomView) {
                            systemToast.setView(viewFactory.createCustomTextView(str));
                        }
                        else if (drawable != null) {
                            View iconView = viewFactory.createIconView(str, drawable);
                            // A null icon view falls back to the factory's plain text view.
                            if (iconView == null) {
                                View v = viewFactory.createTextView(str);
                                systemToast.setView(v);
                            } else {
                                systemToast.setView(iconView);
                            }
                        } else systemToast.setView(viewFactory.createTextView(str));
                    } else {
                        systemToast.setText(str);
                    }
                }
                // The x offset is always 0; the default placement applies only when defaultGravity
                // is not -111.
                if (showGravity != -111) {
                    systemToast.setGravity(showGravity, 0, yoffset);
                } else if (defaultGravity != -111) {
                        systemToast.setGravity(defaultGravity, 0, defaultYOffset);
                    }
                try {
                    systemToast.show();
                } catch (Exception e) {
                    // 显示失败时重新创建并显示
                    Toast.makeText(ApplicationWrapper.getInstance(), str, defaultDuration).show();
                }
            } else {
                // Built once with the first text; later calls replace the view or text on the same
                // object.
                if (customToast == null) {
                    customToast = Toast.makeText(ApplicationWrapper.getInstance(), str, defaultDuration);
                }
                if (viewFactory != null) {
                    if (useCustomView) {
                        customToast.setView(viewFactory.createCustomTextView(str));
                    } else if (drawable != null) {
                        View iconView = viewFactory.createIconView(str, drawable);
                        if (iconView == null) {
                            View v = viewFactory.createTextView(str);
                            customToast.setView(v);
                        } else {
                            customToast.setView(iconView);
                        }
                    } else customToast.setView(viewFactory.createTextView(str));
                } else {
                    customToast.setText(str);
                }
                if (showGravity != -111) {
                    customToast.setGravity(showGravity, 0, yoffset);
                } else if (defaultGravity != -111) {
                    customToast.setGravity(defaultGravity, 0, defaultYOffset);
                }
                try {
                    customToast.show();
                } catch (Exception e) {
                    // 显示失败时重新创建并显示
                    Toast.makeText(ApplicationWrapper.getInstance(), str, defaultDuration).show();
                }
            }

        } else {
            // Re-enters with the same arguments on the main thread, where the branch above runs.
            ThreadUtils.post(() -> showInternal(str, showGravity, yoffset, mRes, useCustomView, drawable));
        }
    }

    public static void showLongStringRes(int strRes) {
        if(strRes <= 0)return;
        // Like showStringRes, but asks for the factory's custom text view.
        showWithOptions(ApplicationWrapper.getInstance().getResources().getString(strRes), -111, 0, 0, true);
    }

    public static void showLong(CharSequence str) {
        // Same as show, but with useCustomView set.
        showWithOptions(str, -111, 0, 0, true);
    }
}
