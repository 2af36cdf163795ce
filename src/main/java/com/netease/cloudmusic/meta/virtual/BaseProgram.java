/*
 * Holds one program's metadata as a mutable, serializable bean behind the IProgram interface.
 * Values come in through the four-argument constructor, which sets id, name, introduction and
 * cover URL, or through the individual setters. Nothing is validated, so any field may be null or
 * zero. The creator profile backs both getCreator and getDj. The two fee checks get their answer
 * by comparing radioFeeType and feeScope against the constants declared below.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.meta.metainterface.IProfile;
import com.netease.cloudmusic.meta.metainterface.IProgram;
import com.netease.cloudmusic.meta.metainterface.IRadio;

import java.io.Serializable;

public class BaseProgram implements Serializable, IProgram {
    private static final long serialVersionUID = -5094071834322153867L;
    private String brand;
    private long id;
    private String name;
    private String introduction;
    private long duration;
    private long createTime;
    private long radioId;
    private IRadio radio;
    private IProfile creator;
    private int listenerCount;
    private String coverUrl;
    private int radioFeeType;
    private int feeScope;
    private int commentCount;

    private String alg;

    /**
     * Values compared against radioFeeType; isNeedFee treats anything other than FREE as paid.
     */
    public final static int FREE = 0;
    public final static int IN_INSTALLMENTS = 1;
    public final static int PAYMENT_IN_FULL = 2;

    /**
     * Values compared against feeScope; only FEESCOPE_VIP_PRO affects isVipOnly.
     */
    public final static int FEESCOPE_NORMAL = 0;
    public final static int FEESCOPE_VIP_PRO = 1;

    @Override
    public String getBrand() {
        return brand;
    }

    @Override
    public int getCommentCount() {
        return commentCount;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public long getCreateTime() {
        return createTime;
    }

    public IProfile getCreator() {
        return creator;
    }

    /**
     * Returns the same profile as getCreator, so setting the creator also changes the DJ seen
     * through IProgram.
     */
    @Override
    public IProfile getDj() {
        return creator;
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getIntroduction() {
        return introduction;
    }

    @Override
    public int getListenerCount() {
        return listenerCount;
    }

    @Override
    public String getName() {
        return name;
    }

    public IRadio getRadio() {
        return radio;
    }

    @Override
    public long getRadioId() {
        return radioId;
    }

    /**
     * True for any fee type other than FREE, so 1 (IN_INSTALLMENTS), 2 (PAYMENT_IN_FULL) or any
     * other non-zero value counts as paid.
     */
    public boolean isNeedFee() {
        return radioFeeType != FREE;
    }

    /**
     * Needs both a FREE fee type and the VIP scope, so a program for which isNeedFee is true is
     * never VIP-only. With radioFeeType 0 and feeScope 1 this returns true; with feeScope 0 it
     * returns false.
     */
    public boolean isVipOnly(){
        return radioFeeType == FREE && feeScope == FEESCOPE_VIP_PRO;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCreator(IProfile creator) {
        this.creator = creator;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setListenerCount(int listenerCount) {
        this.listenerCount = listenerCount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRadio(IRadio radio) {
        this.radio = radio;
    }

    public void setRadioId(long radioId) {
        this.radioId = radioId;
    }

    /**
     * Fields not passed here, such as duration, radio and creator, keep their defaults of zero or
     * null until a setter runs.
     */
    public BaseProgram(long id, String name, String introduction, String coverUrl) {
        super();
        this.id = id;
        this.name = name;
        this.introduction = introduction;
        this.coverUrl = coverUrl;
    }

    public BaseProgram() {
    }
}
