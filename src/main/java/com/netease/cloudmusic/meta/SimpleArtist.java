package com.netease.cloudmusic.meta;

import java.io.Serializable;

/**
 * An artist by id and name only, as tracks carry it across processes.
 */
public class SimpleArtist implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
