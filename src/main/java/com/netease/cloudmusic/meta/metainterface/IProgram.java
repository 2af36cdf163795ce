/*
 * A radio program as lists show it, through getters only. Its DJ is an IProfile, and getRadioId
 * ties it to its radio.
 */
package com.netease.cloudmusic.meta.metainterface;

public interface IProgram {

    long getId();

    CharSequence getName();

    String getIntroduction();

    String getBrand();

    String getCoverUrl();

    long getCreateTime();

    long getDuration();

    long getRadioId();

    IProfile getDj();

    int getCommentCount();

    int getListenerCount();
}
