package com.netease.cloudmusic.meta;

import java.io.Serializable;

/**
 * The recommended users a recommendation track holds in its resource slot (UserTrack.getRcmdUserHelper).
 */
public class TrackRcmdUserData implements Serializable {

    private static final long serialVersionUID = 1L;
}
