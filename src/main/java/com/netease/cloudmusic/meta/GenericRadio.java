package com.netease.cloudmusic.meta;

import android.os.Parcel;
import android.os.Parcelable;

import com.netease.cloudmusic.meta.metainterface.IRadio;
import com.netease.cloudmusic.meta.virtual.BaseRadio;

/**
 * A radio of the generic list kind: the fee type and VIP scope of BaseRadio under the names the
 * VIP checks use.
 */
public class GenericRadio extends BaseRadio implements Parcelable {

    private static final long serialVersionUID = 1L;

    /** The generic copy of a full radio, as the collect broadcast hands it on. */
    public static GenericRadio create(IRadio radio) {
        GenericRadio generic = new GenericRadio();
        generic.setRadioId(radio.getRadioId());
        generic.setName(radio.getName());
        generic.setDesc(radio.getDesc());
        generic.setPicUrl(radio.getPicUrl());
        generic.setCreator(radio.getDj());
        generic.setProgramCount(radio.getProgramCount());
        generic.setSubCount(radio.getSubCount());
        generic.setRadioFeeType(radio.getRadioFeeType());
        return generic;
    }

    public static final Creator<GenericRadio> CREATOR = new Creator<GenericRadio>() {
        @Override
        public GenericRadio createFromParcel(Parcel in) {
            return (GenericRadio) in.readSerializable();
        }

        @Override
        public GenericRadio[] newArray(int size) {
            return new GenericRadio[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this);
    }

    public int getFeeType() {
        return getRadioFeeType();
    }

    public boolean isVipOnlyType() {
        return isVipOnly();
    }
}
