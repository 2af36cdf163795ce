/*
 * Identifies an audio effect by numeric id and type, with an md5 carried alongside, and can be
 * passed between Android components as a Parcelable. Equality and hash use only id and type, so
 * two identifiers that differ only in md5 count as the same key.
 */
package com.netease.cloudmusic.module.player.audioeffect.download;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioEffectIdentifier implements Parcelable {

    public final long id;
    public final int type;
    public final String md5;

    public AudioEffectIdentifier(long id, int type, String md5) {
        this.id = id;
        this.type = type;
        this.md5 = md5;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AudioEffectIdentifier that = (AudioEffectIdentifier) o;

        return id == that.id && type == that.type;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR of its high and low halves, then mixes in type;
        // e.g. id 1 and type 2 give 31 * 1 + 2 = 33.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + type;
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.md5);
    }

    /**
     * Reads the fields in the order writeToParcel writes them (long, int, string); changing one
     * order without the other corrupts the fields.
     */
    protected AudioEffectIdentifier(Parcel in) {
        this.id = in.readLong();
        this.type = in.readInt();
        this.md5 = in.readString();
    }

    public static final Creator<AudioEffectIdentifier> CREATOR = new Creator<AudioEffectIdentifier>() {
        @Override
        public AudioEffectIdentifier createFromParcel(Parcel source) {
            return new AudioEffectIdentifier(source);
        }

        @Override
        public AudioEffectIdentifier[] newArray(int size) {
            return new AudioEffectIdentifier[size];
        }
    };
}
