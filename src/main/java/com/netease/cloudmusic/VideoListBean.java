/*
 * Serializable holder pairing a "more" string with a list of VideoBean items, exposed only through
 * plain getters and setters.
 */
package com.netease.cloudmusic;

import java.io.Serializable;
import java.util.List;

public class VideoListBean implements Serializable,INoProguard {

    private static final long serialVersionUID = 1269454233660500452L;
    String more;
    List<VideoBean> videoBeans;

    public String getMore() {
        return more;
    }

    public List<VideoBean> getVideoBeans() {
        return videoBeans;
    }

    public void setMore(String str) {
        this.more = str;
    }

    public void setVideoBeans(List<VideoBean> telePlays) {
        this.videoBeans = telePlays;
    }
}
