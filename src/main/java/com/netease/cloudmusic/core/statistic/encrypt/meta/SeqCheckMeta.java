/*
 * A mutable holder: the four text fields stay null until set, while the two file lists are created
 * empty with the object and cannot be replaced, so callers fill them through the getters, which
 * return the live lists rather than copies.
 */
package com.netease.cloudmusic.core.statistic.encrypt.meta;

import java.util.ArrayList;
import java.util.List;

/**
 * The seq check report of one upload: where it came from and which files went up and which failed.
 */
public class SeqCheckMeta {
    private String scene;
    private String channel;
    private String action;
    private String xinfo;
    /**
     * Final and never null, so a meta with no files reports two empty lists.
     */
    private final List<SimpleFileInfo> successFiles = new ArrayList<>();
    private final List<SimpleFileInfo> failedFiles = new ArrayList<>();

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getXinfo() {
        return xinfo;
    }

    public void setXinfo(String xinfo) {
        this.xinfo = xinfo;
    }

    public List<SimpleFileInfo> getSuccessFiles() {
        return successFiles;
    }

    public List<SimpleFileInfo> getFailedFiles() {
        return failedFiles;
    }
}
