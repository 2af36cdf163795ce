/*
 * Process-wide singleton that returns an identifier string from memory, then from the
 * multi-process preference "launchscreen.oaid", and finally through OaidSdkHelper. getOaid returns
 * the value and also reports it through an optional callback, which fires at most once per call. A
 * fixed brand, manufacturer and model match returns null without any lookup. When the helper is
 * unsupported or fails, an empty string is written to both memory and preferences.
 */
package com.netease.cloudmusic.utils.oaid;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.netease.cloudmusic.utils.CommonPreferenceUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class OaidProvider {
    /**
     * volatile because the failure listener and the runnable read or write it from code outside
     * the calling path.
     */
    private volatile String oaid;
    private volatile boolean hasInitialized;
    private Handler mainHandler;

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static class InstanceHolder {
        private static OaidProvider instance = new OaidProvider();
    }

    /**
     * getAndSet checks and marks in one atomic step, so the timeout runnable and the failure
     * listener cannot both deliver for the same call.
     */
    private void invokeOnce(@Nullable Function1<String, Unit> callback, String oaid,
                            AtomicBoolean callbackInvoked) {
        if (callback != null && !callbackInvoked.getAndSet(true)) {
            callback.invoke(oaid);
        }
    }

    /**
     * synchronized so that concurrent first calls create only one main-looper Handler.
     */
    private synchronized Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static OaidProvider getInstance() {
        return InstanceHolder.instance;
    }

    private OaidProvider() {

    }

    private boolean isWsaEnvironment() {
        return "Windows".equals(Build.BRAND)
                && "Microsoft Corporation".equals(Build.MANUFACTURER)
                && "Subsystem for Android(TM)".equals(Build.MODEL);
    }

    /**
     * Sets the in-memory value to "" and puts null for the stored key; any preference failure is
     * swallowed.
     */
    public void clearOaid() {
        oaid = "";
        try {
            CommonPreferenceUtils.getMultiProcessPreferences().edit().putString("launchscreen.oaid", null).apply();
        } catch (Throwable t) {

        }
    }

    @Nullable
    public String getOaid(@Nullable Context context, @Nullable Function1<String, Unit> onGetOaidCallback) {
        // In this environment the callback gets null, and nothing is read or stored.
        if (isWsaEnvironment()) {
            if (onGetOaidCallback != null) {
                onGetOaidCallback.invoke(null);
            }
            return null;
        }

        AtomicBoolean callbackInvoked = new AtomicBoolean(false);
        // An empty string counts as a miss, so the preference read follows.
        if (oaid != null && !oaid.isEmpty()) {
            String.format("Memory mOaid: %s", oaid);
            invokeOnce(onGetOaidCallback, oaid, callbackInvoked);
            return oaid;
        } else {
            // This read overwrites the field, possibly with null.
            oaid = CommonPreferenceUtils.getMultiProcessPreferences().getString("launchscreen.oaid", null);
            if (oaid != null && !oaid.isEmpty()) {
                String.format("Sp mOaid: %s", oaid);
                invokeOnce(onGetOaidCallback, oaid, callbackInvoked);
                return oaid;
            }
        }
        if (!hasInitialized) {
            // No lookup through the helper is possible without a Context, so the callback gets
            // null.
            if (context == null) {
                invokeOnce(onGetOaidCallback, null, callbackInvoked);
                return null;
            }
            // hasInitialized stays false, so each later call with an empty value checks support
            // again and rewrites the empty string.
            if (!OaidSdkHelper.getInstance().isSupported()) {
                hasInitialized = false;
                oaid = "";
                try {
                    CommonPreferenceUtils.getMultiProcessPreferences().edit().putString("launchscreen.oaid", oaid).apply();
                } catch (Throwable t) {

                }
                invokeOnce(onGetOaidCallback, oaid, callbackInvoked);
                return oaid;
            }
            else {
                hasInitialized = true;
            }
        }
        String.format("mHasInit: %s", hasInitialized);
        if (oaid == null || oaid.isEmpty()) {
            if (hasInitialized) {
                // If it runs, it delivers the current value, or "" for null. onFailed removes it
                // from the main handler before delivering itself.
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        String.format("oaid: %s, form time out", oaid);
                        invokeOnce(onGetOaidCallback, oaid == null ? "" : oaid, callbackInvoked);
                    }
                };
                // init's return code is ignored; the result arrives only through the listener.
                OaidSdkHelper.getInstance().init(context, new OaidSdkHelper.OnIdsListener() {
                    @Override
                    public void onFailed() {
                        getHandler().removeCallbacks(runnable);
                        oaid = "";
                        String.format("onIdsFailed, mOaid: %s", oaid);
                        try {
                            CommonPreferenceUtils.getMultiProcessPreferences().edit().putString("launchscreen.oaid", oaid).apply();
                        } catch (Throwable t) {

                        }
                        invokeOnce(onGetOaidCallback, oaid, callbackInvoked);
                    }
                });
            } else {
                invokeOnce(onGetOaidCallback, oaid, callbackInvoked);
            }
        } else {
            invokeOnce(onGetOaidCallback, oaid, callbackInvoked);
        }
        String.format("upon return, show mOaid: %s", oaid);
        // Returns the value as it stands now, which may still be empty while the callback delivers
        // separately.
        return oaid;
    }
}
