package com.netease.cloudmusic.persistence;

/**
 * The KV storage switch shared by all preference files: its A/B test, the strategy code (-1 for
 * none) and the white or black list of files it covers.
 */
public class CommonKVSwitch {
    private String abName;
    private int strategy = -1;
    private CommonKVWhiteBlackList whiteBlackList;

    public String getAbName() {
        return abName;
    }

    public void setAbName(String abName) {
        this.abName = abName;
    }

    public int getStrategy() {
        return strategy;
    }

    public void setStrategy(int strategy) {
        this.strategy = strategy;
    }

    public CommonKVWhiteBlackList getWhiteBlackList() {
        return whiteBlackList;
    }

    public void setWhiteBlackList(CommonKVWhiteBlackList whiteBlackList) {
        this.whiteBlackList = whiteBlackList;
    }
}
