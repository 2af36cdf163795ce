package com.netease.cloudmusic.module.artistv2.bean;

import java.io.Serializable;

/**
 * An artist's bulletin board, as the artist keeps it.
 */
public class BulletinBoardBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
