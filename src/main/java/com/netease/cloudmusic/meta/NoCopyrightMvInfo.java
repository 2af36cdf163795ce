/*
 * Serializable holder for one MV record: an id, a type string, two picture fields and a list of
 * NoCopyrightMvVideo entries. It is filled and read only through plain setters and getters, with
 * no parsing or checks.
 */
package com.netease.cloudmusic.meta;

import java.io.Serializable;
import java.util.List;

public class NoCopyrightMvInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String pic16v9Url;
    /**
     * Stored as a long, unlike the string pic16v9Url; nothing here converts one into the other.
     */
    private long pic4v3;
    private String type;
    private List<NoCopyrightMvVideo> videos;

    public long getId() {
        return id;
    }

    public String getPic16v9Url() {
        return pic16v9Url;
    }

    public long getPic4v3() {
        return pic4v3;
    }

    public String getType() {
        return type;
    }

    public List<NoCopyrightMvVideo> getVideos() {
        return videos;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPic16v9Url(String pic16v9Url) {
        this.pic16v9Url = pic16v9Url;
    }

    public void setPic4v3(long pic4v3) {
        this.pic4v3 = pic4v3;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVideos(List<NoCopyrightMvVideo> videos) {
        this.videos = videos;
    }

}
