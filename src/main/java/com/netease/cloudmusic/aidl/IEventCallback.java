/*
 * Remote callback that reports, per event type, either a received event with its info or a failure
 * message.
 */
package com.netease.cloudmusic.aidl;

import android.os.IInterface;
import android.os.RemoteException;

public interface IEventCallback extends IInterface {

    void onEventReceived(int eventType, String info) throws RemoteException;

    void onEventFailed(int eventType, String msg) throws RemoteException;
}
