package com.netease.cloudmusic.meta;

import java.io.Serializable;

/**
 * A video or an MV that a track was played from; it travels as the play source's object.
 */
public class GenericVideo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String uuid;
    private boolean mv;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isMV() {
        return mv;
    }

    public void setMV(boolean mv) {
        this.mv = mv;
    }
}
