package com.netease.cloudmusic.meta;

import java.io.Serializable;

/**
 * A shared general resource a user track of type SHARE_GENERAL holds (UserTrack.getGeneral).
 */
public class GeneralResource implements Serializable {

    private static final long serialVersionUID = 1L;
}
