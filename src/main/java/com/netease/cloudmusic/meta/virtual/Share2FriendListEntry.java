/*
 * Serializable bean for one user entry in a list: the user's id, nickname, alias, avatar URL,
 * numeric auth, user type and gender codes, and a local selection flag. The full constructor fills
 * every field except the selection flag.
 */
package com.netease.cloudmusic.meta.virtual;

import java.io.Serializable;

public class Share2FriendListEntry implements Serializable {
    private static final long serialVersionUID = -143595379434245390L;

    private long uid;

    private String nickname;

    private String alias;

    private String avatarUrl;

    private int authStatus;

    private int userType;

    private int gender;

    // 是否已选中
    private boolean isSelected;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Leaves isSelected false; selection is changed afterwards through setSelected.
     */
    public Share2FriendListEntry(long uid, String nickname, String alias, String avatarUrl, int authStatus, int userType, int gender) {
        this.uid = uid;
        this.nickname = nickname;
        this.alias = alias;
        this.avatarUrl = avatarUrl;
        this.authStatus = authStatus;
        this.userType = userType;
        this.gender = gender;
    }

    /**
     * Sets only the nickname: uid and the int codes stay 0 and the other strings stay null, so uid
     * cannot tell such entries apart.
     */
    public Share2FriendListEntry(String nickname) {
        this.nickname = nickname;
    }

}
