package com.netease.cloudmusic.video.meta;

import com.netease.cloudmusic.media.player.IMetaData;

/**
 * The media the video player reports its events for: the address being played.
 */
public class PlayerStateInfoMeta implements IMetaData {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public void clear() {
        url = null;
    }
}
