package com.netease.cloudmusic.module.vip.meta;

import java.io.Serializable;

/**
 * One configured "buy VIP" entrance as the VIP config store keeps it; its resource data is the
 * entrance's config, an empty one when none is configured.
 */
public class BuyVipEntranceEntity<T> implements Serializable {
    private T resourceData;
    private String logContext;

    public String getLogContext() {
        return logContext;
    }

    public T getResourceData() {
        return resourceData;
    }

    public void setResourceData(T resourceData) {
        this.resourceData = resourceData;
    }

    @SuppressWarnings("unchecked")
    public BuyVipEntranceConfig getBuyVipEntranceConfig() {
        if (!(resourceData instanceof BuyVipEntranceConfig)) {
            resourceData = (T) new BuyVipEntranceConfig();
        }
        return (BuyVipEntranceConfig) resourceData;
    }
}
