/*
 * Carries one experiment between processes as a Parcelable. Its public fields are set directly and
 * read through isEnable and getGroupKeys.
 */
package com.netease.cloudmusic.abtest2;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.cloudmusic.INoProguard;

import java.util.HashMap;
import java.util.Map;

/**
 * One experiment as the server hands it out: its name, the group this device is in, its status
 * (1 while it runs) and the client settings of that group.
 */
public class ABTestConfig implements Parcelable, INoProguard {

    public String abtestname;
    public String abtestgroup;
    public int status;
    public Map<String, Object> clientConfig;

    public ABTestConfig() {
    }

    /**
     * Reads in the order writeToParcel writes: name, group, status, map. Changing one side without
     * the other shifts every later field.
     */
    protected ABTestConfig(Parcel in) {
        abtestname = in.readString();
        abtestgroup = in.readString();
        status = in.readInt();
        // Map values are read with this class's loader, so any nested Parcelable value must be
        // loadable by it.
        clientConfig = in.readHashMap(ABTestConfig.class.getClassLoader());
    }

    public String getGroupKeys() {
        return abtestgroup;
    }

    /**
     * Status 1 gives true; 0, 2 or any other value gives false.
     */
    public boolean isEnable() {
        return status == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(abtestname);
        dest.writeString(abtestgroup);
        dest.writeInt(status);
        // A null map is written as null. Otherwise a HashMap copy is written, and each value must
        // be a type Parcel can write, or writing throws.
        dest.writeMap(clientConfig == null ? null : new HashMap<>(clientConfig));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ABTestConfig> CREATOR = new Parcelable.Creator<ABTestConfig>() {
        @Override
        public ABTestConfig createFromParcel(Parcel source) {
            return new ABTestConfig(source);
        }

        @Override
        public ABTestConfig[] newArray(int size) {
            return new ABTestConfig[size];
        }
    };
}
