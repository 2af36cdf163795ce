package com.netease.cloudmusic.meta.virtual.profile;

import java.io.Serializable;

/**
 * A radio row of a user's profile page: whether it is paid and whether it is for VIPs.
 */
public class RadioItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean feeType;
    private boolean vipType;

    public boolean isFeeType() {
        return feeType;
    }

    public void setFeeType(boolean feeType) {
        this.feeType = feeType;
    }

    public boolean isVipType() {
        return vipType;
    }

    public void setVipType(boolean vipType) {
        this.vipType = vipType;
    }
}
