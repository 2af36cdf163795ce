package com.netease.cloudmusic.persistence;

import java.util.List;

/**
 * The files the common KV switch covers: only the white list when useWhiteList is true, else all
 * but the black list.
 */
public class CommonKVWhiteBlackList {
    private Boolean useWhiteList;
    private List<String> whiteList;
    private List<String> blackList;

    public Boolean getUseWhiteList() {
        return useWhiteList;
    }

    public void setUseWhiteList(Boolean useWhiteList) {
        this.useWhiteList = useWhiteList;
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    public void setWhiteList(List<String> whiteList) {
        this.whiteList = whiteList;
    }

    public List<String> getBlackList() {
        return blackList;
    }

    public void setBlackList(List<String> blackList) {
        this.blackList = blackList;
    }
}
