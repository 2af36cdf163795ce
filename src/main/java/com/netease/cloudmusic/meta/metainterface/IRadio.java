/*
 * A radio as lists show it, through getters only. Its DJ is an IProfile, and its programs are
 * counted here, not held.
 */
package com.netease.cloudmusic.meta.metainterface;

public interface IRadio {

    long getRadioId();

    String getName();

    String getDesc();

    String getPicUrl();

    String getSlogan();

    String getAlg();

    long getCategoryId();

    IProfile getDj();

    int getProgramCount();

    int getRadioFeeType();

    int getSubCount();
}
