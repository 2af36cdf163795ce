/*
 * Supplies the device OAID from three tiers: the in-memory mOaid, the value saved in
 * AdPreferences, and an asynchronous OaidProvider fetch run on the LoadingTask executor.
 * getOaidInternal returns the first tier that is available and reports a value to an optional
 * callback at most once per call. A configurable interval forces a fresh fetch once it has passed.
 * A one-time retry refetches a stored value that matches the invalid pattern. mOaid and sdkCalled
 * are shared by callers and the fetch task.
 */
package com.netease.cloudmusic.module.ad.oaid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.netease.cloudmusic.base.LogUtil;
import com.netease.cloudmusic.common.ServiceFacade;
import com.netease.cloudmusic.core.icustomconfig.ICustomConfig;
import com.netease.cloudmusic.module.ad.prefs.AdPreferences;
import com.netease.cloudmusic.task.LoadingTask;
import com.netease.cloudmusic.utils.IotLogger;
import com.netease.cloudmusic.utils.CommonPreferenceUtils;
import com.netease.cloudmusic.utils.oaid.OaidProvider;

import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class OaidManager {
    /**
     * Matches a 0 followed only by 0, | or - characters, such as "0000-0000"; such values count as
     * invalid.
     */
    private static final Pattern INVALID_OAID_PATTERN = Pattern.compile("0[0|-]*");

    private static class InstanceHolder {
        private static final OaidManager INSTANCE = new OaidManager();

    }

    @NonNull
    public static OaidManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Volatile because FetchTask writes it on the fetch path while callers read it.
     */
    volatile String mOaid;

    private final long updateIntervalMs;
    private final boolean allowUpdateInvalidOaid;
    private long lastUpdateTime;
    /**
     * Stays true while a fetch is in flight and after a non-empty answer; rejection, failure or an
     * empty answer resets it, so the last branch of getOaidInternal can fetch again.
     */
    private volatile boolean sdkCalled = false;

    private OaidManager() {
        updateIntervalMs = getUpdateInterval();
        allowUpdateInvalidOaid = isAdAllowUpdateInvalidOaid();
        lastUpdateTime = AdPreferences.getOaidUpdateTime();
    }

    private long getUpdateInterval() {
        ICustomConfig ic = ServiceFacade.get(ICustomConfig.class);
        if (ic != null) {
            // The config value is in seconds, so 86400 gives 86,400,000 ms; the default -1 becomes
            // -1000 ms, and any negative interval turns off expiry.
            int intervalSeconds = ic.getAppCustomConfig("IuRPVVmc3WWul9fT", -1, "ad#updateOaidInterval");
            return intervalSeconds * 1000L;
        }
        return -1000;
    }

    private boolean shouldRetrySecondTime() {
        LogUtil.e("MusicOaidManager", "adAllowUpdateInvalidOaid = " + allowUpdateInvalidOaid);
        if (!allowUpdateInvalidOaid) {
            return false;
        } else {
            // The flag defaults to true and clearSecondTimeFlag clears it after the first retry,
            // so an invalid stored OAID is refetched at most once while that preference persists.
            return CommonPreferenceUtils.getPreferences("ad")
                    .getBoolean("try_fetch_oaid_second_time_key", true);
        }
    }

    //匹配到正则的也认为是非法的id，需要重新获取
    private static boolean isNonValidOaid(@Nullable String oaid) {
        if (TextUtils.isEmpty(oaid)) {
            LogUtil.e("MusicOaidManager", "isNonValidOaid because of empty");
            return true;
        }

        if (oaid != null && INVALID_OAID_PATTERN.matcher(oaid).matches()) {
            LogUtil.e("MusicOaidManager", "isNonValidOaid because of " + oaid + " matches the pattern");
            return true;
        }

        return false;
    }

    private void updateOaidFromSdk(@Nullable final OaidCallback callback, @NonNull final Context context,
                                   @NonNull final AtomicBoolean called) {
        try {
            // Set before submitting and reset on rejection, so the last branch of
            // getOaidInternal submits again only after a failed fetch.
            sdkCalled = true;
            LoadingTask.submitTask(new FetchTask(this, context, callback, called));
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
            sdkCalled = false;
            notifyOnce(callback, null, called);
        }
    }

    final void notifyOnce(@Nullable OaidCallback callback, @Nullable String oaid, @NonNull AtomicBoolean called) {
        // getAndSet lets only the first notifier through, so a callback runs at most once per
        // getOaidInternal call even when both the failure path and the provider answer fire.
        if (callback != null && !called.getAndSet(true)) {
            callback.onResult(oaid);
        }
    }

    private void clearSecondTimeFlag() {
        CommonPreferenceUtils.getPreferences("ad")
                .edit()
                .putBoolean("try_fetch_oaid_second_time_key", false)
                .apply();
    }

    private boolean isAdAllowUpdateInvalidOaid() {
        ICustomConfig ic = ServiceFacade.get(ICustomConfig.class);
        if (ic == null) {
            return false;
        }
        return ic.getAppCustomConfig("IuRPVVmc3WWul9fT", false,
                "ad#adAllowUpdateInvalidOaid");
    }

    @Nullable
    public String getOaid(@NonNull Context context) {
        return getOaidAsync(context, null);
    }

    @Nullable
    public String getOaidAsync(@NonNull Context context, @Nullable OaidCallback callback) {
        return getOaidInternal(context, false, callback);
    }

    /**
     * 依次从内存、sp 中读取 oaid，都没有时再调用 sdk 获取
     */
    @SuppressLint({"TryCatchExceptionError", "CheckResult"})
    @Nullable
    public String getOaidInternal(@NonNull Context context, boolean ignoreCache, @Nullable final OaidCallback callback) {
        IotLogger.recordDebug("MusicOaidManager", "getOaid called");
        final AtomicBoolean called = new AtomicBoolean(false);
        long curTime = System.currentTimeMillis();
        // Expires only when the interval is non-negative and strictly exceeded; with 3,600,000 ms,
        // an update 3,600,001 ms ago has expired. On expiry the provider cache is cleared and the
        // new time is saved before any tier is read.
        boolean isCachePeriodInvalid = (curTime - lastUpdateTime) > updateIntervalMs && updateIntervalMs >= 0;
        if (isCachePeriodInvalid) {
            IotLogger.recordDebug("MusicOaidManager", "oaid cache invalid");
            //需要同步oaid sdk中的缓存
            IotLogger.recordDebug("MusicOaidManager", "clear common OaidManager");
            OaidProvider.getInstance().clearOaid();

            lastUpdateTime = curTime;
            AdPreferences.saveOaidUpdateTime(curTime);
        }

        // On expiry the old value is still returned while a fetch runs, and the callback later
        // receives the fetched value instead.
        if (!TextUtils.isEmpty(mOaid)) {
            IotLogger.recordDebug("MusicOaidManager", String.format("AD memory mOaid: %s", mOaid));
            if (!isCachePeriodInvalid) {
                notifyOnce(callback, mOaid, called);
            } else {
                updateOaidFromSdk(callback, context, called);
            }
            return mOaid;
        }

        //优先从sp中获取
        mOaid = AdPreferences.getOaid();
        if (!TextUtils.isEmpty(mOaid)) {
            IotLogger.recordDebug("MusicOaidManager", String.format("AD sp mOaid: %s", mOaid));
            boolean tryFetchSecondTime = shouldRetrySecondTime() && isNonValidOaid(mOaid);
            if (isCachePeriodInvalid || tryFetchSecondTime) {
                sdkCalled = false;
                //缓存时间到期才去调用sdk最新的oaid
                //当缓存时间没到期情况下且当前缓存的oaid非法，重新调用sdk获取
                if (tryFetchSecondTime) {
                    clearSecondTimeFlag();
                    OaidProvider.getInstance().clearOaid();
                }
                updateOaidFromSdk(callback, context, called);
            } else {
                //当缓存时间没到期情况下,不调用sdk
                notifyOnce(callback, mOaid, called);
            }
            return mOaid;
        }

        //最后看oaid sdk那边是否得到可用结果
        IotLogger.recordDebug("MusicOaidManager", String.format("Before updateOaidFromSdk mOaid: %s", mOaid));
        // Reached only when neither memory nor preferences hold a value. If a fetch is already in
        // flight, this call starts none and never invokes its own callback.
        if (!sdkCalled) {
            updateOaidFromSdk(callback, context, called);
        } else {
            IotLogger.recordDebug("MusicOaidManager", "called sdk before");
        }
        IotLogger.recordDebug("MusicOaidManager", String.format("After updateOaidFromSdk mOaid: %s", mOaid));
        return mOaid;
    }

    class FetchTask implements Runnable {
        final OaidManager outer;
        final Context context;
        final OaidCallback callback;
        final AtomicBoolean called;

        FetchTask(OaidManager outer, Context context, OaidCallback callback, AtomicBoolean called) {
            this.outer = outer;
            this.context = context;
            this.callback = callback;
            this.called = called;
        }

        @Override
        public void run() {
            try {
                OaidProvider.getInstance().getOaid(context, new Function1<String, Unit>() {
                    @Override
                    @NonNull
                    public Unit invoke(@NonNull String oaid) {
                        // Every answer, even an empty one, replaces mOaid and the stored value;
                        // only an empty answer clears sdkCalled.
                        mOaid = oaid;
                        if (TextUtils.isEmpty(oaid)) {
                            sdkCalled = false;
                        }
                        AdPreferences.saveOaid(oaid);
                        notifyOnce(callback, oaid, called);
                        IotLogger.recordDebug("MusicOaidManager", String.format("updateOaidFromSdk mOaid: %s", mOaid));
                        return null;
                    }
                });
            } catch (Throwable e) {
                // Any throwable from the provider call clears sdkCalled and reports null unless
                // this call was already notified.
                e.printStackTrace();
                sdkCalled = false;
                outer.notifyOnce(callback, null, called);
            }
        }
    }

    /**
     * onResult runs on the calling thread for a cache hit, or where the fetch completes, and may
     * receive null or an empty string.
     */
    public interface OaidCallback {
        @SuppressLint({"NoCommentError"})
        @AnyThread
        void onResult(@Nullable String result);
    }
}
