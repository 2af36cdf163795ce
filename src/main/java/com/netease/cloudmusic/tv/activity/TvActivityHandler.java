/*
 * Contract for a lifecycle-driven activity helper. bindContext supplies the Context, and the
 * observe methods register Kotlin Function1 listeners against a LifecycleOwner, all receiving
 * Boolean except observeCount's Integer. Setters push the tab index and the keep-awake and
 * fullscreen flags, while handleMessage, onResume and release are hooks the activity forwards.
 */
package com.netease.cloudmusic.tv.activity;

import android.content.Context;
import android.os.Message;

import androidx.lifecycle.LifecycleOwner;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface TvActivityHandler {
    void bindContext(Context context);

    void observeLoginState(LifecycleOwner owner, Function1<? super Boolean, Unit> listener);

    void observeNetworkState(LifecycleOwner owner, Function1<? super Boolean, Unit> listener);

    void observeKeepScreen(LifecycleOwner owner, Function1<? super Boolean, Unit> listener);

    void observeVisibility(LifecycleOwner owner, Function1<? super Boolean, Unit> listener);

    void setTabIndex(int index);

    void observeCount(LifecycleOwner owner, Function1<? super Integer, Unit> listener);

    void handleMessage(Message message);

    void release();

    void onResume();

    void setKeepAwake(boolean keepAwake);

    void setFullscreen(boolean fullscreen);

    void observeFlag(LifecycleOwner owner, Function1<? super Boolean, Unit> listener);

    void observeVolume(LifecycleOwner owner, Function1<? super Boolean, Unit> listener);
}
