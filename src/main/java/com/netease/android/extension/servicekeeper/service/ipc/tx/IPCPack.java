/*
 * Parcelable envelope holding content and an optional IPCRoute. writeToParcel writes the content,
 * then the route, and the parcel constructor reads them back in that order. The content is written
 * with its class name, so the receiver can rebuild any Parcelable type its class loader can load.
 */
package com.netease.android.extension.servicekeeper.service.ipc.tx;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * One IPC message: Parcelable content and the route it travels with. The route is attached by the
 * sending service before the pack goes to the IPC server.
 */
public class IPCPack<T extends Parcelable> implements Parcelable {

    private final T content;

    /**
     * Not final: it is set after construction, stays null until then, and is parcelled as null if
     * never set.
     */
    private IPCRoute ipcRoute;

    public IPCPack(T content) {
        this.content = content;
    }

    public T getContent() {
        return content;
    }

    public IPCRoute getIpcRoute() {
        return ipcRoute;
    }

    public void setIpcRoute(IPCRoute ipcRoute) {
        this.ipcRoute = ipcRoute;
    }

    @NonNull
    @Override
    public String toString() {
        return "IPCPack{content=" + content + ", route=" + ipcRoute + "}";
    }

    public static final Creator<IPCPack> CREATOR = new Creator<IPCPack>() {
        @Override
        public IPCPack createFromParcel(Parcel parcel) {
            return new IPCPack(parcel);
        }

        @Override
        public IPCPack[] newArray(int size) {
            return new IPCPack[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(content, i);
        parcel.writeParcelable(ipcRoute, i);
    }

    protected IPCPack(Parcel parcel) {
        // Must read in writeToParcel's order, content first and route second.
        content = parcel.readParcelable(IPCPack.class.getClassLoader());
        ipcRoute = parcel.readParcelable(IPCRoute.class.getClassLoader());
    }
}
