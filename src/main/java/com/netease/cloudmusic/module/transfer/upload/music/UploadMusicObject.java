package com.netease.cloudmusic.module.transfer.upload.music;

import java.io.Serializable;

/**
 * The cloud upload state a local song carries; the local song only keeps it.
 */
public class UploadMusicObject implements Serializable {
    private static final long serialVersionUID = 1L;
}
