/*
 * LiveData that delivers each setValue at most once. setValue raises the pending flag, and the
 * wrapping observer clears it atomically and forwards only if it was set. A re-subscribing
 * observer therefore does not get the stale value again, and with several observers only the first
 * to run receives it.
 */
package com.netease.cloudmusic.utils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.concurrent.atomic.AtomicBoolean;

public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private final AtomicBoolean pending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<? super T> observer) {
        if (hasActiveObservers()) {
            IotLogger.warn("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        // Observe the internal MutableLiveData
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                // compareAndSet lets only one wrapper win per value; the others see false and drop
                // it.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @MainThread
    @Override
    public void setValue(@Nullable T t) {
        // The flag must be set before super.setValue, because that call dispatches to the
        // observers.
        pending.set(true);
        super.setValue(t);
    }
}
