/*
 * Contract for request throttling and timed ensurance windows, together with the value type and
 * listener interfaces its implementations use. Callers set a user bucket, api and sdk windows as
 * start and end timestamps, and a stream of per-api options. AbstractNetworkThrottler persists
 * these and tells EnsuranceListener when the current time enters or leaves a window. It tells
 * KeyChangeListener when a tracked key's throttled flag flips.
 */
package com.netease.cloudmusic.network.throttle;

import com.netease.cloudmusic.INoProguard;

import java.io.InputStream;
import java.io.Serializable;

/**
 * 停服限流接口
 * 1. {@link #isApiThrottled(String)} 判断某个 api 是否被限流
 * 2. 是否处于停服
 *      a. {@link #setApiEnsurance(long, long)} api 停服时间
 *      b. {@link #setSdkEnsurance(long, long)} sdk 停服时间
 */
public interface NetworkThrottler {
    boolean isApiThrottled(String name);

    boolean isSdkThrottled(String key);

    void clearCache();

    /**
     * @param userBucket 用户 bucket id
     */
    void setUserBucket(long userBucket);

    /**
     * @param apiStartTs api 停服开始时间戳
     * @param apiEndTs   ap 停服结束时间戳
     */
    void setApiEnsurance(long apiStartTs, long apiEndTs);

    /**
     * @param sdkStartTs   sdk 停服开始时间戳
     * @param sdkEndTs  sdk 停服结束时间戳
     */
    void setSdkEnsurance(long sdkStartTs, long sdkEndTs);

    /**
     * @param apiInputStream api 配置开关
     */
    void loadApiOptions(InputStream apiInputStream);

    /**
     * A serializable holder of the four window bounds. All start at 0, so a fresh instance
     * describes empty windows that no current time falls inside.
     */
    class EnsuranceTime implements Serializable, INoProguard {
        /**
         * Package-visible shared instance in that all-zero state; because it is mutable, its
         * setters change it for every user.
         */
        static final EnsuranceTime UNSPECIFIED = new EnsuranceTime();
        /**
         * Fixed, so serialized instances stay compatible as long as this value is unchanged.
         */
        private static final long serialVersionUID = 6495982912099200173L;
        private long apiEnsuranceEndTime;
        private long apiEnsuranceStartTime;
        private long sdkEnsuranceEndTime;
        private long sdkEnsuranceStartTime;

        public long getApiEnsuranceEndTime() {
            return this.apiEnsuranceEndTime;
        }

        public long getApiEnsuranceStartTime() {
            return this.apiEnsuranceStartTime;
        }

        public long getSdkEnsuranceEndTime() {
            return this.sdkEnsuranceEndTime;
        }

        public long getSdkEnsuranceStartTime() {
            return this.sdkEnsuranceStartTime;
        }

        public void setApiEnsuranceEndTime(long j) {
            this.apiEnsuranceEndTime = j;
        }

        public void setApiEnsuranceStartTime(long j) {
            this.apiEnsuranceStartTime = j;
        }

        public void setSdkEnsuranceEndTime(long j) {
            this.sdkEnsuranceEndTime = j;
        }

        public void setSdkEnsuranceStartTime(long j) {
            this.sdkEnsuranceStartTime = j;
        }
    }

    /**
     * Called with the new state only when computed window membership changes, not on every check.
     */
    interface EnsuranceListener {
        void onApiEnsuranceChanged(boolean inEnsurance);

        void onSdkEnsuranceChanged(boolean inEnsurance);
    }

    /**
     * Called for a key tracked in keyStates when its sdk-throttled result differs from the stored
     * value.
     */
    interface KeyChangeListener {
        void onKeyChanged(String key, boolean isThrottled);
    }
}
