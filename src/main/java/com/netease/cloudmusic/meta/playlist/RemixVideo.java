package com.netease.cloudmusic.meta.playlist;

import java.io.Serializable;

/**
 * The remix video a playlist may carry; the playlist only keeps it.
 */
public class RemixVideo implements Serializable {
    private static final long serialVersionUID = 1L;
}
