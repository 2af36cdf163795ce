package com.netease.cloudmusic.meta.virtual;

import java.io.Serializable;

/**
 * What a paid video's play URL answer says about paying for it; the app keeps it with the URL.
 */
public class VideoPayInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
