package com.netease.cloudmusic.module.playlist.meta;

import java.io.Serializable;

/**
 * A video entry of a playlist, keyed by (type, id): its position and the recommendation data
 * logged with it.
 */
public class VideoExtraInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public int type;
    public String id;
    public int index;
    public String alg;
    public String logInfo;
}
