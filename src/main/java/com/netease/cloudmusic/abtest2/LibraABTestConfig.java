/*
 * Libra-store variant of ABTestConfig that adds a log string and an expInfo map of bucket info,
 * and can be passed through a Parcel via CREATOR.
 */
package com.netease.cloudmusic.abtest2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.netease.cloudmusic.INoProguard;

import java.util.Map;

public class LibraABTestConfig extends ABTestConfig implements Parcelable, INoProguard {

    public String log;
    public Map<String, String> expInfo;

    public LibraABTestConfig() {

    }

    @Override
    public String getGroupKeys() {
        // An empty or null group counts as control, so the C/T checks treat a libra experiment
        // with no assigned group as "c".
        if (TextUtils.isEmpty(abtestgroup)) {
            return "c";
        }
        return abtestgroup;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in this same order: the superclass fields first, then
        // log, then expInfo.
        super.writeToParcel(dest, flags);
        dest.writeString(this.log);
        dest.writeMap(this.expInfo);
    }

    protected LibraABTestConfig(Parcel in) {
        super(in);
        this.log = in.readString();
        this.expInfo = in.readHashMap(String.class.getClassLoader());
    }

    /**
     * The platform uses this to rebuild instances from a Parcel through the protected constructor.
     */
    public static final Parcelable.Creator<LibraABTestConfig> CREATOR = new Parcelable.Creator<LibraABTestConfig>() {
        @Override
        public LibraABTestConfig createFromParcel(Parcel source) {
            return new LibraABTestConfig(source);
        }

        @Override
        public LibraABTestConfig[] newArray(int size) {
            return new LibraABTestConfig[size];
        }
    };
}
