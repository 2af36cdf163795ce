package com.netease.cloudmusic.common.framework2.base;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * A presenter that follows a lifecycle owner: once attached, the owner's lifecycle events reach the
 * matching callbacks. Each callback does nothing unless overridden.
 */
public interface LifecycleAwarePresenter extends LifecycleObserver {

    default void attachLifecycle(@NonNull LifecycleOwner owner) {
        owner.getLifecycle().addObserver(this);
    }

    default void combindLifeCycleOwner(@NonNull LifecycleOwner owner) {
        attachLifecycle(owner);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    default void onCreate() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    default void onStart() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    default void onResume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    default void onPause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    default void onStop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    default void onDestroy() {
    }
}
