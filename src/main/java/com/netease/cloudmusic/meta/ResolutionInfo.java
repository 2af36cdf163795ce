package com.netease.cloudmusic.meta;

import java.io.Serializable;

/**
 * One resolution a video or an MV is offered in, with the size of its file.
 */
public class ResolutionInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private int resolution;
    private int size;

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
