package com.netease.cloudmusic.meta;

import java.io.Serializable;

/**
 * The same song on a third-party service, offered when a track has no copyright here.
 */
public class NoCopyrightThirdPartySong implements Serializable {

    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
