package com.netease.cloudmusic.meta;

import java.io.Serializable;

/**
 * Data an outside caller hands to the ad request's device description; the app's own requests pass
 * none.
 */
public class OuterData implements Serializable {
    private static final long serialVersionUID = 1L;
}
