/*
 * Carries one radio's metadata as a mutable, serializable bean implementing IRadio. Each fee field
 * here has both a setter and a getter, so callers can fill radioFeeType and feeScope and then ask
 * isNeedFee or isVipOnly. Both getCreator and getDj return the creator profile. The radio id can
 * be supplied through the one-argument constructor or through setRadioId.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.meta.metainterface.IProfile;
import com.netease.cloudmusic.meta.metainterface.IRadio;

import java.io.Serializable;

public class BaseRadio implements Serializable, IRadio {
    private static final long serialVersionUID = 1826031489098181200L;
    private long radioId;
    private long categoryId;
    private int subCount;
    private String desc;
    private int programCount;
    private IProfile creator;
    private String picUrl;
    private String name;
    private int radioFeeType;
    private int feeScope;
    private String slogan; // 固定标签语

    private String alg;

    /**
     * Fee-type codes tested by isNeedFee and isVipOnly; any value besides FREE counts as paid.
     */
    public final static int FREE = 0;
    public final static int IN_INSTALLMENTS = 1;
    public final static int PAYMENT_IN_FULL = 2;

    public final static int FEESCOPE_NORMAL = 0;
    public final static int FEESCOPE_VIP_PRO = 1;

    @Override
    public String getAlg() {
        return alg;
    }

    @Override
    public long getCategoryId() {
        return categoryId;
    }

    public IProfile getCreator() {
        return creator;
    }

    @Override
    public String getDesc() {
        return desc;
    }

    /**
     * Alias of getCreator; both read the same field.
     */
    @Override
    public IProfile getDj() {
        return creator;
    }

    public int getFeeScope() {
        return feeScope;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPicUrl() {
        return picUrl;
    }

    @Override
    public int getProgramCount() {
        return programCount;
    }

    @Override
    public int getRadioFeeType() {
        return radioFeeType;
    }

    @Override
    public long getRadioId() {
        return radioId;
    }

    @Override
    public String getSlogan() {
        return slogan;
    }

    @Override
    public int getSubCount() {
        return subCount;
    }

    public boolean isNeedFee() {
        return radioFeeType != FREE;
    }

    /**
     * True only when the radio is free and its scope is FEESCOPE_VIP_PRO, for example radioFeeType
     * 0 with feeScope 1. A paid radio returns false whatever its scope.
     */
    public boolean isVipOnly(){
        return radioFeeType == FREE && feeScope == FEESCOPE_VIP_PRO;
    }

    public void setAlg(String alg) {
        this.alg = alg;
    }

    public void setCreator(IProfile creator) {
        this.creator = creator;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setFeeScope(int feeScope) {
        this.feeScope = feeScope;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setProgramCount(int programCount) {
        this.programCount = programCount;
    }

    public void setRadioFeeType(int radioFeeType) {
        this.radioFeeType = radioFeeType;
    }

    public void setRadioId(long radioId) {
        this.radioId = radioId;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    /**
     * Sets only the id. Name, counts, creator and fee fields stay at zero or null, and isNeedFee
     * reads a zero fee type as free.
     */
    public BaseRadio(long radioId) {
        super();
        this.radioId = radioId;
    }

    public BaseRadio() {
    }

}
