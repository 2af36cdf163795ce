/*
 * Carries one client's identity through a Parcel and compares it by value, so a copy rebuilt in
 * another process is equal to the original and has the same hash. Only skcName has a getter.
 */
package com.netease.android.extension.servicekeeper.service.ipc.tx;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Identifies one keeper client across processes: its package, its function (skcName) and its
 * process id. Two serials are equal when all three match, so a lock owner is recognised again after
 * its serial has crossed the binder.
 */
public class SKCSerial implements Parcelable {

    /**
     * All three fields are final. They are set once, either by the public constructor or by the
     * Parcel constructor.
     */
    private final String packageName;

    private final String skcName;

    private final int pid;

    public SKCSerial(String packageName, String skcName, int pid) {
        this.packageName = packageName;
        this.skcName = skcName;
        this.pid = pid;
    }

    public String getSkcName() {
        return skcName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SKCSerial)) {
            return false;
        }
        SKCSerial other = (SKCSerial) o;
        // Either string may be null, and two nulls count as a match.
        return pid == other.pid && equalsNullSafe(packageName, other.packageName) && equalsNullSafe(skcName, other.skcName);
    }

    private static boolean equalsNullSafe(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, with a null string counting as 0. For example,
        // package null, skcName null and pid 5 hash to 31 * (31 * 0 + 0) + 5 = 5.
        int result = packageName != null ? packageName.hashCode() : 0;
        result = 31 * result + (skcName != null ? skcName.hashCode() : 0);
        return 31 * result + pid;
    }

    @NonNull
    @Override
    public String toString() {
        return "SKCSerial{" + packageName + ", " + skcName + ", " + pid + "}";
    }

    /**
     * Parcelable requires a static field named CREATOR. This one rebuilds a serial through the
     * protected Parcel constructor.
     */
    public static final Creator<SKCSerial> CREATOR = new Creator<SKCSerial>() {
        @Override
        public SKCSerial createFromParcel(Parcel parcel) {
            return new SKCSerial(parcel);
        }

        @Override
        public SKCSerial[] newArray(int size) {
            return new SKCSerial[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The write order must match the Parcel constructor's read order: package, skcName, pid.
        // Changing one side without the other shifts every later field.
        parcel.writeString(packageName);
        parcel.writeString(skcName);
        parcel.writeInt(pid);
    }

    protected SKCSerial(Parcel parcel) {
        packageName = parcel.readString();
        skcName = parcel.readString();
        pid = parcel.readInt();
    }
}
