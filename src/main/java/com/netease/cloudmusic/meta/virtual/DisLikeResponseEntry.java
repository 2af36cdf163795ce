/*
 * Carries the server's answer to negative feedback: a list of dislike reasons and an optional
 * recommendation reason, parsed from the response's data object.
 */
package com.netease.cloudmusic.meta.virtual;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

/**
 * 负反馈响应
 */
public class DisLikeResponseEntry implements Serializable {
    private static final long serialVersionUID = 5624877987740503141L;
    private List<DislikeReason> dislikeReason;
    private String recommendReason;

    /**
     * fastjson uses this no-argument constructor to create instances in parseObject.
     */
    public DisLikeResponseEntry() {
    }

    public DisLikeResponseEntry(List<DislikeReason> dislikeReason) {
        this.dislikeReason = dislikeReason;
    }

    public DisLikeResponseEntry(List<DislikeReason> dislikeReason, String recommendReason) {
        this.dislikeReason = dislikeReason;
        this.recommendReason = recommendReason;
    }

    /**
     * Reads the "data" child, turns it back into text and lets fastjson bind its dislikeReason and
     * recommendReason properties; unknown keys are dropped. The input must contain a "data"
     * object, because optJSONObject returns null when it is absent and the toString call would
     * then throw.
     */
    public static DisLikeResponseEntry parseObject(JSONObject jsonObject) {
        return JSON.parseObject(jsonObject.optJSONObject("data").toString(), DisLikeResponseEntry.class);
    }

    public List<DislikeReason> getDislikeReason() {
        return dislikeReason;
    }

    public String getRecommendReason() {
        return recommendReason;
    }

    public void setDislikeReason(List<DislikeReason> dislikeReason) {
        this.dislikeReason = dislikeReason;
    }

    public void setRecommendReason(String recommendReason) {
        this.recommendReason = recommendReason;
    }
}
