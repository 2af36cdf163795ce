package com.netease.cloudmusic.persistence;

/**
 * The KV storage switch of one preference file: the A/B test that decides it and the strategy code
 * it resolved to (-1 for none). Stored as JSON in the switch config preferences.
 */
public class SingleKVSwitch {
    private String spName;
    private String abName;
    private int strategy = -1;

    public String getSpName() {
        return spName;
    }

    public void setSpName(String spName) {
        this.spName = spName;
    }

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
}
