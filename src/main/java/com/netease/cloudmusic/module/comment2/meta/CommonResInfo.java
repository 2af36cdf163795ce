package com.netease.cloudmusic.module.comment2.meta;

import java.io.Serializable;

/**
 * A shared common resource a user track of type SHARE_COMMON_RES holds (UserTrack.getCommonResInfo).
 */
public class CommonResInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
