/*
 * Holds one friend-invite candidate: an account from an outside source (external uid, nickname,
 * user name and account type), plus in-app data such as uid, nickname and follow flags, which
 * setters fill in later. It implements SortAble so lists can be ordered and grouped: the category
 * is the categoryStr char and the compare name is the external nickname. Instances are
 * Serializable with a fixed serialVersionUID.
 */
package com.netease.cloudmusic.meta.virtual;

import com.netease.cloudmusic.commoninterface.SortAble;

import java.io.Serializable;

public class InviteFriendEntry implements Serializable, SortAble {
    private static final long serialVersionUID = 1858005368166692536L;
    /**
     * Starts as an empty string rather than null, so callers can read it before any phone is
     * picked.
     */
    private String selectedPhone;

    private String externalUid;
    private int accountType;
    private String externalNickname;
    private String externalUserName;

    /**
     * Holds the zero char until setCategoryStr is called, and getCategory returns this same value.
     */
    private char categoryStr;
    private long uid;
    private String nickname;
    private boolean isFollowed;
    private boolean isIn;
    private boolean isMutual;

    /**
     * The in-app fields (uid, nickname and the follow flags) stay at their defaults here: 0, null
     * and false.
     */
    public InviteFriendEntry(String externalUid, String externalNickname, String externalUserName, int accountType) {
        this.selectedPhone = "";
        setExternalUid(externalUid);
        this.externalNickname = externalNickname;
        this.externalUserName = externalUserName;
        this.accountType = accountType;
    }

    public int getAccountType() {
        return this.accountType;
    }

    @Override
    public char getCategory() {
        return this.categoryStr;
    }

    public char getCategoryStr() {
        return this.categoryStr;
    }

    /**
     * Sorting compares on the external nickname, not on the in-app nickname field.
     */
    @Override
    public String getCompareName() {
        return this.externalNickname;
    }

    public String getExternalNickname() {
        return this.externalNickname;
    }

    public String getExternalUid() {
        return this.externalUid;
    }

    public String getExternalUserName() {
        return this.externalUserName;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getSelectedPhone() {
        return this.selectedPhone;
    }

    public long getUid() {
        return this.uid;
    }

    public boolean isFollowed() {
        return this.isFollowed;
    }

    public boolean isIn() {
        return this.isIn;
    }

    public boolean isMutual() {
        return this.isMutual;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setCategoryStr(char categoryStr) {
        this.categoryStr = categoryStr;
    }

    public void setExternalNickname(String externalNickname) {
        this.externalNickname = externalNickname;
    }

    public void setExternalUid(String externalUid) {
        this.externalUid = externalUid;
    }

    public void setExternalUserName(String externalUserName) {
        this.externalUserName = externalUserName;
    }

    public void setFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    public void setIn(boolean isIn) {
        this.isIn = isIn;
    }

    public void setMutual(boolean isMutual) {
        this.isMutual = isMutual;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSelectedPhone(String selectedPhone) {
        this.selectedPhone = selectedPhone;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
