/*
 * Sends a nullable Character through a Parcel as one int, using Integer.MAX_VALUE as the marker
 * for null. The parcel constructor turns that marker back into null and casts any other value to
 * char.
 */
package com.netease.android.extension.servicekeeper.service.ipc.parceltype;

import android.os.Parcel;
import android.os.Parcelable;

public class CharacterParcel implements Parcelable {

    private Character data;

    public CharacterParcel(Character data) {
        this.data = data;
    }

    public Character getData() {
        return data;
    }

    public static final Creator<CharacterParcel> CREATOR = new Creator<CharacterParcel>() {
        @Override
        public CharacterParcel createFromParcel(Parcel parcel) {
            return new CharacterParcel(parcel);
        }

        @Override
        public CharacterParcel[] newArray(int size) {
            return new CharacterParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A char widens to 0..65535, so it never equals Integer.MAX_VALUE and the marker cannot
        // clash with a real character. For example, 'A' writes 65.
        parcel.writeInt(data == null ? Integer.MAX_VALUE : (int)data);
    }

    public char getData(char defaultValue) {
        // Returns defaultValue only when no character is held.
        return this.data == null ? defaultValue : this.data;
    }

    protected CharacterParcel(Parcel parcel) {
        int data = parcel.readInt();
        this.data = data == Integer.MAX_VALUE ? null : (char) data;
    }
}
