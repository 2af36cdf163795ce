/*
 * Reads a user's background settings from a response wrapper. parse takes the object under "data"
 * and lets fastjson fill a new instance by matching property names. It returns null when the
 * wrapper is null, when "data" is missing or null, or when org.json cannot read "data" as an
 * object. Fields absent from the data keep their Java defaults, with showEntrance false.
 */
package com.netease.cloudmusic.meta.virtual;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBackgroundInfo implements Serializable {
    private static final long serialVersionUID = 2012368157921970419L;

    private long userId;
    private boolean vip;
    private UserBackgroundValue backgroundValue;
    private int validType;
    private boolean showEntrance = false;
    private List<Integer> initedTypeList;


    public static UserBackgroundInfo parse(JSONObject json) {
        // isNull is also true for an absent key, so a missing "data" returns null without
        // throwing.
        if (json != null && !json.isNull("data")) {
            try {
                JSONObject jsonObject = json.getJSONObject("data");
                if (jsonObject == null) {
                    return null;
                }
                // Converts the org.json object back to text so that fastjson can bind it. Keys
                // with no matching property are ignored, and missing ones leave the field at its
                // default.
                UserBackgroundInfo backgroundInfo = JSON.parseObject(jsonObject.toString(), UserBackgroundInfo.class);
                return backgroundInfo;
            } catch (JSONException e) {
                // A "data" value that is not an object ends up here, and the method then returns
                // null.
                e.printStackTrace();
            }
        }
        return null;
    }

    public UserBackgroundValue getBackgroundValue() {
        return backgroundValue;
    }

    public List<Integer> getInitedTypeList() {
        return initedTypeList;
    }

    public long getUserId() {
        return userId;
    }

    public int getValidType() {
        return validType;
    }

    public boolean isShowEntrance() {
        return showEntrance;
    }

    public boolean isVip() {
        return vip;
    }

    public void setBackgroundValue(UserBackgroundValue backgroundValue) {
        this.backgroundValue = backgroundValue;
    }

    public void setInitedTypeList(List<Integer> initedTypeList) {
        this.initedTypeList = initedTypeList;
    }

    public void setShowEntrance(boolean showEntrance) {
        this.showEntrance = showEntrance;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setValidType(int validType) {
        this.validType = validType;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /**
     * Exposes the static serialization id.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
