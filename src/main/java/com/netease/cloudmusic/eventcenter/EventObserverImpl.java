/*
 * One named event channel backed by LifeLiveData. post delivers inside the process, setting the
 * value directly on the main thread and through postValue from other threads. broadcast does the
 * same and then also sends an app-scoped broadcast Intent carrying the key, the hash of the
 * sending EventCenterCore and the value encoded by IntentValueWriter, always from the main thread.
 * Observers attach through the sticky or no-sticky variants, with or without a lifecycle owner.
 */
package com.netease.cloudmusic.eventcenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LifeLiveData;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.netease.cloudmusic.INoProguard;
import com.netease.cloudmusic.eventcenter.extras.writer.IntentValueWriter;
import com.netease.cloudmusic.eventcenter.log.EventLog;
import com.netease.cloudmusic.eventcenter.log.ThreadHolder;

public class EventObserverImpl<T> implements INoProguard, IEventObserver<T> {

    private String key;

    //广播时候转换为Intent数据
    private IntentValueWriter ipcEventEncode;
    private Handler mainHandler;
    private LifeLiveData<T> lifeLiveData;

    public EventObserverImpl(String key) {
        mainHandler = new Handler(Looper.getMainLooper());
        this.ipcEventEncode = new IntentValueWriter();
        this.lifeLiveData = new LifeLiveData<>();
        this.key = key;
    }

    private void sendBroadCast(T value) {
        Intent intent = new Intent();
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(EventCenterCore.mContext.getPackageName());
        intent.setAction(BroadcastActionProvider.INSTANCE.getAction(EventCenterCore.mContext));
        intent.putExtra("event_center_key", key);
        // Tags the broadcast with an identity of the sending EventCenterCore instance.
        intent.putExtra("event_center_process", EventCenterCore.INSTANCE.hashCode());
        this.ipcEventEncode.writeValue(intent, value);
        EventCenterCore.mContext.getApplicationContext().sendBroadcast(intent);
    }

    @Override
    public void broadcast(final T value) {
        EventLog.logger.log("【broadcast】:key:" + key + "   value:" + value + "   mainThread:" + ThreadHolder.checker.isMainThread());
        // Local observers get the value first, before any broadcast is sent.
        post(value);
        if (ThreadHolder.checker.isMainThread()) {
            sendBroadCast(value);
        } else {
            // Off the main thread, the broadcast is queued on the main looper; the value is
            // captured as final for the Runnable.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendBroadCast(value);
                }
            });
        }
    }

    @Override
    public T getValue() {
        return lifeLiveData.getValue();
    }

    @Override
    public void observeNoSticky(LifecycleOwner lifecycleOwner, Observer<T> observer) {
        lifeLiveData.observeWithNoStick(lifecycleOwner, observer);
    }

    /**
     * 这里Forever意味着Observer不会自动移除，需要用户手动调用removeObserver
     */
    @Override
    public void observeNoStickyForever(Observer<T> observer) {
        lifeLiveData.observeForeverWithNoStick(observer);
    }

    @Override
    public void observeSticky(LifecycleOwner lifecycleOwner, Observer<T> observer) {
        lifeLiveData.observe(lifecycleOwner, observer);
    }


    /**
     * 这里Forever意味着Observer不会自动移除，需要用户手动调用removeObserver
     */
    @Override
    public void observeStickyForever(Observer<T> observer) {
        lifeLiveData.observeForever(observer);
    }

    @Override
    public void post(T value) {
        EventLog.logger.log("【post】:key:" + key + "   value:" + value + "   mainThread:" + ThreadHolder.checker.isMainThread());
        if (ThreadHolder.checker.isMainThread()) {
            // setValue is only called on the main thread; other threads go through postValue,
            // which defers the update.
            lifeLiveData.setValue(value);
        } else {
            lifeLiveData.postValue(value);
        }
    }

    @Override
    public void removeObserver(Observer<T> observer) {
        lifeLiveData.removeObserver(observer);
    }

}
