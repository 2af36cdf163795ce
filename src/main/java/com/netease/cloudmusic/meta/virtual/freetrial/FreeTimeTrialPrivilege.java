/*
 * Holds a user's free-listening trial entitlement parsed from JSON. parseJson fills each key that
 * is present, and isRemainFreeAndInRemainTime combines all four fields into a single yes-or-no
 * check. Unlike opt-based parsing, getBoolean, getLong and getInt throw JSONException when a
 * present value cannot be coerced, and that aborts the whole parse.
 */
package com.netease.cloudmusic.meta.virtual.freetrial;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeTimeTrialPrivilege implements Serializable {

    /** 歌曲免费时长试听 */
    public final static int TYPE_FREE_WHOLE_SONG = 1;
    /** 碎片免费时长试听 */
    public final static int TYPE_FREE_REMAIN_SONG = 2;
    private static final long serialVersionUID = -6196124390471184287L;
    /** 用户是否免费 true代表 免费 false代表收费 */
    private boolean userConsumable;
    /** 歌曲是否免费 true代表 免费 false代表收费 */
    private boolean resConsumable;
    /** 剩余试听时间 */
    private long remainTime;
    /** 1：可以免费听歌曲；2：可以免费试听碎片 */
    private int type;

    public static FreeTimeTrialPrivilege parseJson(JSONObject jsonObj) throws JSONException {
        FreeTimeTrialPrivilege privilege = new FreeTimeTrialPrivilege();

        // Missing or JSON-null keys are skipped, leaving false or 0. A missing type therefore
        // stays 0, which matches neither TYPE constant.
        if (!jsonObj.isNull("userConsumable")) {
            privilege.userConsumable = jsonObj.getBoolean("userConsumable");
        }

        if (!jsonObj.isNull("resConsumable")) {
            privilege.resConsumable = jsonObj.getBoolean("resConsumable");
        }

        if (!jsonObj.isNull("remainTime")) {
            // A value that cannot be read as a number, such as "abc", throws instead of defaulting
            // to 0.
            privilege.remainTime = jsonObj.getLong("remainTime");
        }

        if (!jsonObj.isNull("type")) {
            privilege.type = jsonObj.getInt("type");
        }
        return privilege;
    }

    public boolean isUserConsumable() {
        return userConsumable;
    }

    public void setUserConsumable(boolean userConsumable) {
        this.userConsumable = userConsumable;
    }

    public boolean isResConsumable() {
        return resConsumable;
    }

    public void setResConsumable(boolean resConsumable) {
        this.resConsumable = resConsumable;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public void setRemainTime(long remainTime) {
        this.remainTime = remainTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * True only when both the user and the resource flags are true, type is TYPE_FREE_REMAIN_SONG
     * (2) and remainTime is positive. Example: type 1 with remainTime 60 gives false, and type 2
     * with remainTime 0 also gives false.
     */
    public boolean isRemainFreeAndInRemainTime() {
        return userConsumable && resConsumable && type == TYPE_FREE_REMAIN_SONG && remainTime > 0;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, which shows empty or odd values clearly in logs.
        return "FreeTimeTrialPrivilege{" +
                "userConsumable = '" + userConsumable + '\'' +
                ",resConsumable = '" + resConsumable + '\'' +
                ",remainTime = '" + remainTime + '\'' +
                ",type = '" + type + '\'' +
                '}';
    }
}
