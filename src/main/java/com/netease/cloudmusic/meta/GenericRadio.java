package com.netease.cloudmusic.meta;

import com.netease.cloudmusic.meta.virtual.BaseRadio;

/**
 * A radio of the generic list kind: the fee type and VIP scope of BaseRadio under the names the
 * VIP checks use.
 */
public class GenericRadio extends BaseRadio {

    private static final long serialVersionUID = 1L;

    public int getFeeType() {
        return getRadioFeeType();
    }

    public boolean isVipOnlyType() {
        return isVipOnly();
    }
}
