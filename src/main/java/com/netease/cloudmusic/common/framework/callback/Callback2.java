/*
 * Defines the callback that background task runners notify on start, failure and success, passing
 * the param, the result and an optional message. BackgroundTaskRunner.dispatch checks isActive
 * before each of these calls.
 */
package com.netease.cloudmusic.common.framework.callback;

import androidx.annotation.Nullable;

public interface Callback2<PARAM, RESULT, MESSAGE> {

    void onStart(PARAM param, RESULT result, @Nullable MESSAGE message);

    void onError(PARAM param, RESULT result, @Nullable MESSAGE message, @Nullable Throwable cause);

    void onSuccess(PARAM param, RESULT result, @Nullable MESSAGE message);

    /**
     * 当前Callback是否可用
     */
    boolean isActive();
}
