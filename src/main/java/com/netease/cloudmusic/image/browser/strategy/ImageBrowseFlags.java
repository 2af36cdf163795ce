/*
 * Serializable holder of three boolean flags, read through final getters, plus an integer mode
 * that starts from CommonUiDefaults.DEFAULT_MODE.
 */
package com.netease.cloudmusic.image.browser.strategy;

import com.netease.cloudmusic.commonui.CommonUiDefaults;

import java.io.Serializable;

public class ImageBrowseFlags implements Serializable {
    private boolean flagFirst;
    private boolean flagSecond;
    private boolean flagThird;
    /**
     * Set from the shared default when an instance is constructed; Java deserialization skips
     * field initializers here and restores the stored value instead.
     */
    private int defaultMode = CommonUiDefaults.DEFAULT_MODE;

    public final boolean getFlagSecond() {
        return flagSecond;
    }

    public final boolean getFlagFirst() {
        return flagFirst;
    }

    public final boolean getFlagThird() {
        return flagThird;
    }
}
