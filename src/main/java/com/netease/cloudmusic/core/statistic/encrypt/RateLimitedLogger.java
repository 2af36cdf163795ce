/*
 * Counts statistic records and upload requests in fixed time windows. In debuggable builds it
 * shows toast and hint warnings when writes, uploads or repeats of an identical record exceed
 * their limits. In every build, accept reports whether the daily record cap has been passed. Each
 * limiter restarts at zero on the first call after its window has elapsed. Identical records are
 * recognised by a key built from their fields in sorted order and tracked in an LRU cache of 200
 * keys.
 */
package com.netease.cloudmusic.core.statistic.encrypt;

import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSONObject;
import com.netease.cloudmusic.core.statistic.StatisticLimits;
import com.netease.cloudmusic.core.statistic.UploadListener;
import com.netease.cloudmusic.utils.AppUtils;
import com.netease.cloudmusic.utils.ToastUtils;

import hint.overlay.HintManager;

import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 日志写入频率限制器
 */
public class RateLimitedLogger implements UploadListener {

    /**
     * Fixed-window counter: hits accumulate from windowStart until the window has passed, and the
     * next call then starts a new window at zero.
     */
    private static class RateLimiter {

        private final int maxCount;
        private final long windowMillis;
        private final AtomicLong windowStart;
        private final AtomicLong hitCount;
        private final boolean resetOnOverflow;

        RateLimiter(int maxCount, long windowMillis, boolean resetOnOverflow) {
            this.windowStart = new AtomicLong(now());
            this.hitCount = new AtomicLong(0);
            this.maxCount = maxCount;
            this.windowMillis = windowMillis;
            this.resetOnOverflow = resetOnOverflow;
        }

        /**
         * Strictly greater, so a call made exactly windowMillis after the start still counts in
         * the old window.
         */
        private boolean isWindowExpired(long windowMillis) {
            return now() - windowStart.get() > windowMillis;
        }

        private long getCount() {
            return hitCount.get();
        }

        private long getWindowStart() {
            return windowStart.get();
        }

        private static long now() {
            return System.currentTimeMillis();
        }

        private void reset() {
            this.windowStart.set(now());
            this.hitCount.set(0);
        }

        /**
         * Try to increase hit count.
         *
         * @param count     increase value
         * @param callback  hit count limit callback
         * @return <b>TRUE</b> if increase value reach limit.
         */
        public boolean tryIncrement(int count, OverflowListener callback) {
            // Example with maxCount 3 and a 1000 ms window: hits at 0, 100 and 200 ms give counts
            // 1, 2 and 3 and return false, and a hit at 300 ms gives 4 > 3, returns true and calls
            // back with 4. With resetOnOverflow, counting then restarts from now; without it, each
            // later hit in the same window also returns true.
            if (isWindowExpired(windowMillis)) {
                reset();
            }
            boolean reachLimit = hitCount.addAndGet(count) > maxCount;
            if (reachLimit) {
                if (callback != null) {
                    // The callback runs before any reset, so it sees the count that overflowed.
                    callback.onOverflow(getWindowStart(), getCount());
                }
                if (resetOnOverflow) {
                    reset();
                }
            }
            return reachLimit;
        }

        private interface OverflowListener {
            void onOverflow(long windowStart, long hitCount);
        }
    }

    // 防重复根据key获取已存在的value，所以使用LruCache
    // 相同内容的记录写入频率超过StatisticLimits.retryLimit则报警
    private final LruCache<String, RateLimiter> recentLogs = new LruCache<>(200);
    // 日志写入频率超过maxRecordsPerFile则报警
    private final RateLimiter writeLimiter = new RateLimiter(StatisticLimits.maxRecordsPerFile,
            StatisticLimits.maxLogLength,
            true);
    // 日志上传频率超过maxFilesPerUpload则报警
    private final RateLimiter uploadLimiter = new RateLimiter(StatisticLimits.maxFilesPerUpload,
            StatisticLimits.maxLogLength,
            true);
    // 一天内日志写入超过maxFileBytes则拦截写入
    private final RateLimiter dailyLimiter = new RateLimiter(StatisticLimits.maxFileBytes, 86400000L, false);

    /**
     * Synchronized so the get-then-put on recentLogs happens as one step, keeping two threads from
     * both creating a limiter for the same record.
     */
    private synchronized void checkDuplicate(JSONObject json) {
        if (json == null) {
            return;
        }
        // Copying into a TreeMap sorts the keys, so records with the same fields added in a
        // different order give the same key, e.g. {b=1, a=2} becomes "{a=2, b=1}".
        JSONObject clone = new JSONObject();
        clone.putAll(json);
        String logKey = new TreeMap<>(clone).toString();
        if (TextUtils.isEmpty(logKey)) {
            logKey = "";
        } else {
            logKey = logKey.trim();
        }
        //check the same log before
        RateLimiter existLimiter = recentLogs.get(logKey);
        if (existLimiter == null) {
            // first occurrence: start tracking this log
            recentLogs.put(logKey, new RateLimiter(StatisticLimits.retryLimit, StatisticLimits.maxLogLength, true));
        } else {
            String finalLogKey = logKey;
            existLimiter.tryIncrement(1, (windowStart, hitCount) -> reportDuplicateRateWarning(existLimiter,
                    finalLogKey,
                    windowStart,
                    hitCount));
        }
    }

    /**
     * The message shows the limiter's count and its window in whole seconds, and the record key is
     * appended to the hint text.
     */
    private void reportDuplicateRateWarning(RateLimiter existLimiter, String finalLogKey, long windowStart, long hitCount) {
        writeWarningLog("相同日志写入频率过高! %d条/%ds",
                existLimiter.getCount(),
                existLimiter.windowMillis / 1000,
                finalLogKey);
    }

    private void reportUploadRateWarning(long windowStart, long hitCount) {
        // 上传频率过高
        writeWarningLog("日志上传频率过高! %d次/%ds",
                uploadLimiter.getCount(),
                uploadLimiter.windowMillis / 1000,
                null);
    }

    private void reportWriteRateWarning(long windowStart, long hitCount) {
        // 写入频率过高
        writeWarningLog("日志写入频率过高! %d条/%ds",
                writeLimiter.getCount(),
                writeLimiter.windowMillis / 1000,
                null);
    }

    @Override
    public void onResult(int requestCount) {
        // Upload counting happens only in debuggable builds; requestCount is added at once, so one
        // call can cross the limit by more than one.
        if (!AppUtils.isDebuggable()) {
            return;
        }
        uploadLimiter.tryIncrement(requestCount, (windowStart, hitCount) -> reportUploadRateWarning(windowStart,
                hitCount));
    }

    @Override
    public boolean accept(JSONObject record) {
        // The write and duplicate checks only raise warnings and never change the return value.
        if (AppUtils.isDebuggable()) {
            writeLimiter.tryIncrement(1, (windowStart, count) -> reportWriteRateWarning(windowStart, count));
            checkDuplicate(record);
        }
        // This limiter never resets on overflow, so once the cap is passed every further call
        // returns true until 86400000 ms after the window began.
        return dailyLimiter.tryIncrement(1, null);
    }

    /**
     * 调试模式下显示提示与悬浮窗
     */
    protected void writeWarningLog(String message, long currentCount, long windowSize, String logStr) {
        // Repeats the debuggable check because subclasses or other callers may reach this
        // directly.
        if (!AppUtils.isDebuggable()) {
            return;
        }
        if (!TextUtils.isEmpty(message)) {
            // The message must hold exactly two numeric placeholders, filled with the count and
            // the window in seconds, e.g. 60000 ms shows as 60; logStr is added only to the hint,
            // never to the toast.
            String formatted = String.format(message, currentCount, windowSize);
            ToastUtils.show3(formatted);
            if (!TextUtils.isEmpty(logStr)) {
                formatted += "有风险的日志: " + logStr;
            }
            HintManager.show(formatted);
        }
    }
}
