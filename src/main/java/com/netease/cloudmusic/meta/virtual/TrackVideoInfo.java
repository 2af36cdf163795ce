package com.netease.cloudmusic.meta.virtual;

import java.io.Serializable;

/**
 * The video of a user track that a banner can carry in its object slot (Banner.getTrackVideoInfo).
 */
public class TrackVideoInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
