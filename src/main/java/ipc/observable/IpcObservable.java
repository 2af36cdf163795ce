/*
 * Fixes the subscriber type of IpcObservableService to plain IpcSubscriber, so callers get
 * cross-process publish and subscribe for Parcelable values without declaring their own subscriber
 * type.
 */
package ipc.observable;

import android.os.Parcelable;

import androidx.annotation.NonNull;

import ipc.observable.subscriber.IpcSubscriber;

public class IpcObservable<Emit extends Parcelable> extends IpcObservableService<Emit, IpcSubscriber<Emit>> {

    public IpcObservable(@NonNull IpcObservableServiceKey<Emit> uniqueId) {
        super(uniqueId);
    }

}
