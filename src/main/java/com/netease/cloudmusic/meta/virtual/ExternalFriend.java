/*
 * Adds an external type, an external nickname and a reason to a recommended profile. The
 * constructors copy profile fields and set the type and nickname. The reason is only set through
 * setReason.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.meta.Profile;

public class ExternalFriend extends RecommendProfile {
    private static final long serialVersionUID = 4874287653040912490L;

    private int externalType;
    private String externalNickname;
    private String reason;

    public String getExternalNickname() {
        return externalNickname;
    }

    public int getExternalType() {
        return externalType;
    }

    public String getReason() {
        return reason;
    }

    public void setExternalNickname(String externalNickname) {
        this.externalNickname = externalNickname;
    }

    public void setExternalType(int externalType) {
        this.externalType = externalType;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public ExternalFriend() {
    }

    public ExternalFriend(Profile p, int externalType, String externalNickname) {
        super(p);
        setExternalType(externalType);
        setExternalNickname(externalNickname);
    }

    public ExternalFriend(RecommendProfile p, int externalType, String externalNickname) {
        // The cast routes to the Profile constructor, which copies profile fields only. The follow
        // type is then copied separately because that copy does not carry it.
        this((Profile) p, externalType, externalNickname);
        setFlowType(p.getFollowType());
    }
}
