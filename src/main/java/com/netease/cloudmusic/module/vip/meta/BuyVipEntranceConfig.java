package com.netease.cloudmusic.module.vip.meta;

import java.io.Serializable;

/**
 * What a "buy VIP" entrance shows: its button text, where the button leads and its picture.
 */
public class BuyVipEntranceConfig implements Serializable {
    private String buttonText;
    private String buttonUrl;
    private String picUrl;

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    public void setButtonUrl(String buttonUrl) {
        this.buttonUrl = buttonUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
