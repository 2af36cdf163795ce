/*
 * Carries one app's upgrade details (package, version name, version code and change log) across
 * Binder as a Parcelable. The parcel constructor reads the fields in the same order that
 * writeToParcel writes them. CREATOR rebuilds instances from that layout, which is how the service
 * proxy decodes its replies.
 */
package com.lorvirel.appstore.third;

import android.os.Parcel;
import android.os.Parcelable;

public class ThirdUpgradeInfo implements Parcelable {

    private String packageName;
    private String versionName;
    private int versionCode;
    private String changeLog;

    /**
     * The read order must match writeToParcel exactly: packageName, versionName, versionCode, then
     * changeLog. Swapping any two would assign values to the wrong fields on the receiving side.
     */
    protected ThirdUpgradeInfo(Parcel in) {
        packageName = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        changeLog = in.readString();
    }

    public String getChangeLog() {
        return changeLog;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setChangeLog(String changeLog) {
        this.changeLog = changeLog;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeString(changeLog);
    }

    /**
     * A public no-arg constructor lets callers create an instance and fill it through the setters
     * before parcelling it.
     */
    public ThirdUpgradeInfo() {
    }

    public static final Creator<ThirdUpgradeInfo> CREATOR = new Creator<ThirdUpgradeInfo>() {
        @Override
        public ThirdUpgradeInfo createFromParcel(Parcel in) {
            return new ThirdUpgradeInfo(in);
        }

        @Override
        public ThirdUpgradeInfo[] newArray(int size) {
            return new ThirdUpgradeInfo[size];
        }
    };
}
